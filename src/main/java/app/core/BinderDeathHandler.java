/*
 * Reacts to a remote binder dying, with the kind byte choosing the response. Kinds 0 and 1 lock
 * the ThermalSessionManager instance and clear its session or binder state, but only if the dead
 * binder is the one still stored, and then notify observers of runtimeUri. Any other kind posts a
 * PostedTask to a FrequencyController's handler.
 */
package app.core;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;

import java.lang.invoke.VarHandle;

public final class BinderDeathHandler implements IBinder.DeathRecipient {
    public final byte kind;
    public Object target;
    public IBinder binder;

    public BinderDeathHandler(byte kind) {
        this.kind = kind;
    }

    @Override
    public final void binderDied() {
        switch (kind) {
            case 0:
                Context context1 = (Context) target;
                IBinder binder1 = binder;
                synchronized (ThermalSessionManager.instance) {
                    SdhmsState data = ThermalSessionManager.sdhmsSession;
                    IBinder binder = data != null ? data.token : null;
                    // Comparing against the stored token means that a recipient for an older,
                    // already replaced binder leaves the current session alone.
                    if (Equality.areEqual(binder, binder1)) {
                        ThermalSessionManager.sdhmsSession = null;
                        ThermalSessionManager.sessionBinderWatcher = null;
                        context1.getClass();
                        Uri uri = ThermalSessionManager.runtimeUri;
                        context1.getContentResolver().notifyChange(uri, null, 32776);
                    }
                    return;
                }
            case 1:
                Context context11 = (Context) target;
                IBinder binder12 = binder;
                ThermalSessionManager thermal = ThermalSessionManager.instance;
                synchronized (thermal) {
                    IBinder binder2 = ThermalSessionManager.gosToken;
                    if (Equality.areEqual(binder2, binder12)) {
                        ThermalSessionManager.gosToken = null;
                        ThermalSessionManager.gosDeathHandler = null;
                        ThermalSessionManager.gosState = null;
                        // Cleanup is scheduled while the lock is still held and before observers
                        // are notified.
                        thermal.scheduleCleanup(context11, true);
                        context11.getClass();
                        Uri uri = ThermalSessionManager.runtimeUri;
                        context11.getContentResolver().notifyChange(uri, null, 32776);
                    }
                    return;
                }
            default:
                FrequencyController controller = (FrequencyController) target;
                IBinder iBinder = binder;
                Handler handler = controller.handler;
                PostedTask task = new PostedTask((byte) 3);
                task.controller = controller;
                task.binder = iBinder;
                VarHandle.storeStoreFence();
                // binderDied runs on a binder thread, so posting moves the work onto the handler's
                // thread.
                handler.post(task);
        }
    }
}
