/*
 * Checks each touch on the root view against the bounds of its content child, shifted by deltaX
 * and deltaY. Touches inside are left unhandled so the content gets them.
 */
package app.core;

import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

// Touches outside the content area are forwarded to the popup, a release there as ACTION_OUTSIDE.
public final class TouchDismissListener implements View.OnTouchListener {
    public PopupContainer popup;
    /**
     * These offsets are added to the content view's left and top before the bounds test, so the
     * hit area can be shifted from the view's laid-out position.
     */
    public int deltaX;
    public int deltaY;

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        View viewObj = view.findViewById(android.R.id.content);
        int left = viewObj.getLeft() + this.deltaX;
        int right = viewObj.getWidth() + left;
        int top = viewObj.getTop() + this.deltaY;
        int bottom = viewObj.getHeight() + top;
        RectF bounds = new RectF(left, top, right, bottom);
        if (bounds.contains(event.getX(), event.getY())) {
            return false;
        }
        // The popup gets a copy, so the action rewrite leaves the original event unchanged.
        MotionEvent it = MotionEvent.obtain(event);
        if (event.getAction() == MotionEvent.ACTION_UP) {
            it.setAction(MotionEvent.ACTION_OUTSIDE);
        }
        view.performClick();
        return this.popup.onTouchEvent(it);
    }
}
