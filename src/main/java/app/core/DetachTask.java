/*
 * A Runnable that acts on a GameMonitorController according to the constructor byte. With 0 it
 * asks the controller to refresh its monitor state. With any other byte it unregisters the
 * controller's settings observer and clears its context and lastVisible references. controller
 * must be set before run.
 */
package app.core;

import android.content.ContentResolver;
import android.content.Context;

public final class DetachTask implements Runnable {
    public GameMonitorController controller;
    public final byte kind;

    public DetachTask(byte b) {
        this.kind = b;
    }

    @Override // java.lang.Runnable
    public final void run() {
        byte b = this.kind;
        GameMonitorController controller = this.controller;
        switch (b) {
            case 0:
                controller.refreshMonitorState();
                return;
            default:
                Context context = (Context) controller.context;
                // The context and resolver null checks mean a second detach skips unregistering
                // but still clears the fields.
                if (context != null) {
                    ContentResolver contentResolver = context.getContentResolver();
                    if (contentResolver != null) {
                        contentResolver.unregisterContentObserver((SettingsObserver) controller.settingsObserver);
                    }
                }
                controller.context = null;
                controller.lastVisible = null;
                return;
        }
    }
}
