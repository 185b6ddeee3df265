/*
 * Reacts to global layout passes for one of four spinner or popup owners, chosen by kind and cast
 * from target, which must be set to the matching type before the listener is registered. Kind 0
 * runs once: it refreshes the spinner layout and then unregisters itself. Other kinds stay
 * registered and, on each pass, re-show or update their popup while its anchor is visible, and
 * dismiss it once the anchor is gone or hidden.
 */
package app.core;

import android.view.View;
import android.view.ViewTreeObserver;

import java.util.ArrayList;

public final class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public Object target;
    public final byte kind;

    public LayoutListener(byte kind) {
        this.kind = kind;
    }

    @Override
    public final void onGlobalLayout() {
        switch (this.kind) {
            case 0: {
                SpinnerView spinnerView = (SpinnerView) this.target;
                // The layout is refreshed only while the internal popup is closed; either way the
                // listener then removes itself.
                if (!spinnerView.getInternalPopup().isShowing()) {
                    spinnerView.layout.update(spinnerView.getTextDirection(), spinnerView.getTextAlignment());
                }
                ViewTreeObserver viewTreeObserver = spinnerView.getViewTreeObserver();
                if (viewTreeObserver != null) {
                    viewTreeObserver.removeOnGlobalLayoutListener(this);
                }
                return;
            }
            case 1: {
                DropdownPopup dropdownPopup = (DropdownPopup) this.target;
                View view = dropdownPopup.anchorView;
                // getGlobalVisibleRect returns false when the anchor is fully clipped, so an
                // anchor scrolled out of view dismisses the popup instead of repositioning it.
                if (view.isAttachedToWindow() && view.getGlobalVisibleRect(dropdownPopup.tempRect)) {
                    dropdownPopup.show();
                    dropdownPopup.update();
                    return;
                } else {
                    dropdownPopup.dismiss();
                    return;
                }
            }
            case 2: {
                ListPopupBase listPopupBase = (ListPopupBase) this.target;
                ArrayList entries = listPopupBase.entries;
                // Nothing happens when the popup is hidden, has no entries, or its first entry's
                // popup is already dismissed; only the first entry is checked.
                if (!listPopupBase.isShowing() || entries.size() <= 0 || ((ListEntry) entries.get(0)).popup.dismissed) {
                    return;
                }
                View anchorView = listPopupBase.anchorView;
                if (anchorView == null || !anchorView.isShown()) {
                    listPopupBase.dismiss();
                    return;
                }
                for (ListEntry listEntry : (ArrayList<ListEntry>) entries) {
                    listEntry.popup.show();
                }
                return;
            }
            default: {
                MenuPopupHolder menuPopupHolder = (MenuPopupHolder) this.target;
                MenuPopupList menuPopupList = menuPopupHolder.menu;
                if (!menuPopupHolder.isShowing() || menuPopupList.dismissed) {
                    return;
                }
                View anchorView = menuPopupHolder.anchorView;
                if (anchorView == null || !anchorView.isShown()) {
                    menuPopupHolder.dismiss();
                    return;
                } else {
                    menuPopupList.show();
                    return;
                }
            }
        }
    }
}
