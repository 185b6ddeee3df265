/*
 * A list popup shown below an anchor view. Its dismissRunnable, posted on handler, re-shows the
 * popup with the input method no longer needed.
 */
package app.core;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;

public class MenuPopupList {
    public final PopupWindow popupWindow;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final DismissRunnable dismissRunnable;
    public View anchorView;
    public boolean dismissed;

    public MenuPopupList(PopupWindow popupWindow) {
        this.popupWindow = popupWindow;
        DismissRunnable runnable = new DismissRunnable();
        runnable.owner = this;
        this.dismissRunnable = runnable;
    }

    public void show() {
        PopupWindow popupWindow = this.popupWindow;
        if (popupWindow.isShowing()) {
            popupWindow.update(this.anchorView, -1, -1);
        } else {
            popupWindow.showAsDropDown(this.anchorView);
        }
        this.dismissed = false;
    }

    public void dismiss() {
        this.popupWindow.dismiss();
        this.handler.removeCallbacks(this.dismissRunnable);
        this.dismissed = true;
    }
}
