/*
 * Delayed step of a TouchSlopHandler: kind 0, after the tap timeout, stops the parent from
 * taking the gesture; any other kind, after the long-press timeout, starts forwarding to the popup.
 */
package app.core;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

public final class PressTask implements Runnable {
    public final byte kind;
    public TouchSlopHandler owner;

    public PressTask(byte kind) {
        this.kind = kind;
    }

    @Override
    public final void run() {
        TouchSlopHandler owner = this.owner;
        View view = owner.view;
        switch (kind) {
            case 0: {
                ViewParent parent = view.getParent();
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                return;
            }
            default: {
                owner.cancelPending();
                if (!view.isEnabled() || view.isLongClickable() || !owner.onLongPress()) {
                    return;
                }
                view.getParent().requestDisallowInterceptTouchEvent(true);
                long now = SystemClock.uptimeMillis();
                MotionEvent cancel = MotionEvent.obtain(now, now, 3, 0.0f, 0.0f, 0);
                view.onTouchEvent(cancel);
                cancel.recycle();
                owner.consumed = true;
                return;
            }
        }
    }
}
