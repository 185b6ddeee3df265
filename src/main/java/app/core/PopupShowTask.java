/*
 * Shows the action-mode popup at the top of the window and fades the action-mode view in; the
 * fade's start and end are handled by a kind 0 AnimationTask bound to this task.
 */
package app.core;

import android.view.Gravity;
import android.view.View;

import androidx.core.view.ViewCompat;

public final class PopupShowTask implements Runnable {
    public AppCompatWindowDelegate popup;

    @Override
    public final void run() {
        AppCompatWindowDelegate popup = this.popup;
        popup.popupWindow.showAtLocation(popup.view, Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, 0);
        if (popup.animator != null) {
            popup.animator.cancel();
        }
        popup.view.setAlpha(0.0f);
        popup.animator = ViewCompat.animate(popup.view).alpha(1.0f);
        AnimationTask listener = new AnimationTask((byte) 0);
        listener.target = this;
        popup.animator.setListener(listener);
    }
}
