/*
 * Touch listener for a MenuPopupList popup. It reads the controller's popup, handler and dismiss
 * runnable on every event.
 */
package app.core;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

/**
 * On a press inside the showing popup, schedules the controller's runnable after a short delay;
 * releasing the press cancels it. Returns false so the touch is not consumed.
 */
public final class PopupDismissTouchListener implements View.OnTouchListener {
    public MenuPopupList controller;
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        MenuPopupList controller = this.controller;
        DismissRunnable dismissRunnable = controller.dismissRunnable;
        Handler handler = controller.handler;
        PopupWindow popup = controller.popupWindow;
        int action = event.getAction();
        int x = (int) event.getX(); int y = (int) event.getY();
        // The press must land inside the popup's width and height, measured from 0 at the touched
        // view's origin.
        if (action == MotionEvent.ACTION_DOWN
                && popup != null && popup.isShowing()
                && x >= 0 && x < popup.getWidth() && y >= 0 && y < popup.getHeight()) {
            // The runnable fires only if no ACTION_UP removes it within 250 ms.
            handler.postDelayed(dismissRunnable, 250L);
        } else if (action == MotionEvent.ACTION_UP) {
            handler.removeCallbacks(dismissRunnable);
        }
        return false;
    }
}
