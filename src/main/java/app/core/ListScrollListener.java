/*
 * When the list starts a touch scroll (state 1), the popup's input method mode is not 2, and the
 * popup has content, any pending post of the owner's dismissRunnable is removed from the host and
 * the runnable is run at once. onScroll does nothing.
 */
package app.core;

import android.widget.AbsListView;
import android.widget.PopupWindow;

public final class ListScrollListener implements AbsListView.OnScrollListener {
    public MenuPopupList owner;

    @Override
    public final void onScroll(AbsListView absListView, int i, int i2, int i3) {
    }

    @Override
    public final void onScrollStateChanged(AbsListView absListView, int i) {
        MenuPopupList menuPopupList = owner;
        DismissRunnable dismissRunnable = menuPopupList.dismissRunnable;
        PopupWindow popupWindow = menuPopupList.popupWindow;
        if (i == 1 && popupWindow.getInputMethodMode() != 2 && popupWindow.getContentView() != null) {
            menuPopupList.handler.removeCallbacks(dismissRunnable);
            dismissRunnable.run();
        }
    }
}
