/*
 * Attach-state listener that MonitorOverlay puts on the host's monitor background: when the
 * background leaves its window, the takeover is undone so the next snapshot searches again.
 */
package app.core;

import android.view.View;

public final class AttachStateListener implements View.OnAttachStateChangeListener {
    public final byte kind;
    public Object owner;

    public AttachStateListener(byte b) {
        this.kind = b;
    }

    @Override
    public final void onViewAttachedToWindow(View view) {
    }

    @Override
    public final void onViewDetachedFromWindow(View view) {
        ((MonitorOverlay) this.owner).detach();
    }
}
