/*
 * Watches a settings Uri for its owner, with the kind byte choosing what a change does. Kind 0
 * refreshes a GameMonitorController's monitor state, 2 makes a FrequencyController report again,
 * 3 queues one refresh of a GpuSettingsView, 4 re-reads an SdhmsThermalHook's keep flags, and
 * the registration form reloads the display settings a MonitorRegistration uses.
 */
package app.core;

import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;

public final class SettingsObserver extends ContentObserver {
    public final Object owner;
    public final byte kind;

    public SettingsObserver(Object owner, Handler handler, byte kind) {
        super(handler);
        this.owner = owner;
        this.kind = kind;
    }

    public SettingsObserver(MonitorRegistration registration) {
        this(registration, null, (byte) 1);
    }

    @Override
    public final void onChange(boolean selfChange) {
        switch (this.kind) {
            case 0:
                ((GameMonitorController) this.owner).refreshMonitorState();
                return;
            case 1: {
                MonitorRegistration registration = (MonitorRegistration) this.owner;
                if (registration.released) {
                    return;
                }
                Bundle bundle = DisplaySettingsStore.callProvider(registration.contentResolver, "get_display_settings", null);
                if (bundle != null) {
                    registration.settings = DisplaySettingsStore.fromBundle(bundle);
                }
                return;
            }
            case 2:
                ((FrequencyController) this.owner).refresh(true);
                return;
            case 3: {
                GpuSettingsView view = (GpuSettingsView) this.owner;
                // A burst of changes queues one refresh; the task clears the flag when it runs.
                if (!view.refreshing) {
                    view.refreshing = true;
                    view.mainHandler.post(view.refreshTask);
                }
                return;
            }
            default:
                ((SdhmsThermalHook) this.owner).readSettings();
        }
    }
}
