/*
 * A single-level menu shown in a MenuPopupList anchored to anchorView.
 */
package app.core;

import android.view.View;

public class MenuPopupHolder {
    public MenuPopupList menu;
    public View anchorView;

    public boolean isShowing() {
        return !this.menu.dismissed && this.menu.popupWindow.isShowing();
    }

    public void dismiss() {
        if (isShowing()) {
            this.menu.dismiss();
        }
    }
}
