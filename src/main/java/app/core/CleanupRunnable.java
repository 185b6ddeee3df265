/*
 * Main-thread work of a MonitorOverlay, chosen by the constructor byte. 0 undoes the takeover
 * quietly (posted by stop). 1 takes the pending snapshot under the overlay's lock and draws it,
 * unless the overlay was released.
 */
package app.core;

public final class CleanupRunnable implements Runnable {
    public final byte kind;
    public MonitorOverlay owner;

    public CleanupRunnable(byte b) {
        this.kind = b;
    }

    @Override
    public final void run() {
        MonitorOverlay overlay = this.owner;
        if (this.kind == 0) {
            overlay.detachQuietly();
            return;
        }
        MetricSnapshot snapshot;
        synchronized (overlay.lock) {
            if (overlay.released) {
                return;
            }
            snapshot = overlay.pendingSnapshot;
            overlay.pendingSnapshot = null;
        }
        if (snapshot != null) {
            overlay.applySnapshot(snapshot);
        }
    }
}
