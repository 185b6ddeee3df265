/*
 * Refits the panel's scroll view whenever the anchor is laid out again while a page is open.
 */
package app.core;

import android.view.View;

public final class LayoutChangeListener implements View.OnLayoutChangeListener {
    public MonitorOverlayPanel owner;

    @Override
    public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        this.owner.updateScrollHeight();
    }
}
