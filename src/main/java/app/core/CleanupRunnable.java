/*
 * Main-thread work of a MonitorOverlay, chosen by the constructor byte. 0 undoes the takeover
 * quietly (posted by stop). 1 takes the pending snapshot under the overlay's lock and draws it,
 * unless the overlay was released.
 */
package app.core;

public final class CleanupRunnable implements Runnable {
    public final byte switching_field;
    public MonitorOverlay owner;

    public CleanupRunnable(byte b) {
        this.switching_field = b;
    }

    @Override
    public final void run() {
        MonitorOverlay overlay = this.owner;
        if (this.switching_field == 0) {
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
