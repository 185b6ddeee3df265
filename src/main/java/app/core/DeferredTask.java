/*
 * A Runnable posted to run later, with the kind byte choosing the work. Kind 9 reloads a
 * GpuSettingsView's settings, 10 scrolls a MonitorOverlayPanel back to its top, and any other
 * kind detaches a GameMonitorController's pre-draw listener.
 */
package app.core;

public final class DeferredTask implements Runnable {
    public final byte kind;
    public GpuSettingsView owner;
    public MonitorOverlayPanel panel;
    public GameMonitorController target;

    public DeferredTask(byte kind) {
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 9:
                this.owner.refreshing = false;
                this.owner.loadSettings(false);
                return;
            case 10:
                this.panel.scrollView.scrollTo(0, 0);
                return;
            default:
                this.target.detachPreDrawListener();
        }
    }
}
