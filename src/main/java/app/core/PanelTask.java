/*
 * Posted by a VisibilityAwareLayout that became hidden: if the layout is still not shown when it
 * runs, the panel's open detail page is closed. kind records which event posted it.
 */
package app.core;

public final class PanelTask implements Runnable {
    public final byte kind;
    public VisibilityAwareLayout layout;
    public MonitorOverlayPanel panel;

    public PanelTask(byte kind) {
        this.kind = kind;
    }

    @Override
    public final void run() {
        if (!this.layout.isShown()) {
            this.panel.hideDetail();
        }
    }
}
