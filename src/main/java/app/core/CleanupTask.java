/*
 * Main-thread work on a GameToolsSettingsAttacher around a hot reload, chosen by kind. Kind 0 (old
 * module instance, after it stopped attaching) closes any open detail page of the panels it added
 * and forgets them. Kind 1 (new instance) offers every window the process already shows to
 * attachSettings, since those windows were added before the new window hook existed.
 */
package app.core;

import android.view.View;
import android.view.inspector.WindowInspector;

import java.lang.ref.WeakReference;

public final class CleanupTask implements Action {
    public final byte kind;
    public GameToolsSettingsAttacher owner;

    public CleanupTask(byte kind) {
        this.kind = kind;
    }

    @Override
    public final Object run() {
        GameToolsSettingsAttacher attacher = this.owner;
        switch (kind) {
            case 0:
                for (WeakReference<MonitorOverlayPanel> ref : attacher.attachedViews.values()) {
                    MonitorOverlayPanel panel = ref.get();
                    if (panel != null) {
                        panel.hideDetail();
                    }
                }
                attacher.attachedViews.clear();
                return Unit.INSTANCE;
            default:
                for (View view : WindowInspector.getGlobalWindowViews()) {
                    attacher.attachSettings(view);
                }
                return Unit.INSTANCE;
        }
    }
}
