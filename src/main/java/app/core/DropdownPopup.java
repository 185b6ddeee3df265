/*
 * The drop-down list of a SpinnerView, repositioned while its anchor stays visible.
 */
package app.core;

import android.graphics.Rect;
import android.widget.PopupWindow;

public class DropdownPopup extends MenuPopupList {
    public final Rect tempRect = new Rect();

    public DropdownPopup(PopupWindow popupWindow) {
        super(popupWindow);
    }

    public final boolean isShowing() {
        return this.popupWindow.isShowing();
    }

    public final void update() {
        if (this.popupWindow.isShowing()) {
            this.popupWindow.update(this.anchorView, -1, -1);
        }
    }

    /**
     * Shows the list laid out with the spinner's text direction and alignment.
     */
    public final void update(int textDirection, int textAlignment) {
        this.popupWindow.getContentView().setTextDirection(textDirection);
        this.popupWindow.getContentView().setTextAlignment(textAlignment);
        show();
    }
}
