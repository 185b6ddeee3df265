/*
 * Tracks finger lifts on a view in a shared TouchState without consuming any touch.
 */
package app.core;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

/**
 * A touch listener that, on every finger lift, clears the `TouchState` flag when the
 * previous lift lies outside a 300 ms interval, resets it and records the lift time.
 */
public final class DoubleTapListener implements View.OnTouchListener {
    public TouchState target;

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        TouchState touchState = this.target;
        // Action 1 is MotionEvent.ACTION_UP, so only lifts update the state; down and move events
        // pass straight through.
        if (event.getAction() == 1) {
            long elapsedTime = SystemClock.uptimeMillis() - touchState.lastTapTime;
            // A negative gap covers a lastTapTime ahead of the clock. Whichever branch runs, armed
            // ends true, because it is set after reset().
            if (elapsedTime < 0 || elapsedTime > 300) {
                touchState.armed = false;
            }
            touchState.reset();
            touchState.armed = true;
            touchState.lastTapTime = SystemClock.uptimeMillis();
        }
        return false;
    }
}
