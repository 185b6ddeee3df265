/*
 * A Runnable posted to another thread, with the kind byte choosing the work. Kind 2 adds the
 * settings-menu entry to a host activity once its view is laid out, kind 3 drops a
 * FrequencyController's provider link when its binder died and reports again, kind 4 releases
 * the SDHMS process of a session and records the outcome, and kind 9 initializes an
 * SdhmsThermalHook with the host's Context.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.os.IBinder;
import android.os.SystemClock;
import android.util.Log;

public final class PostedTask implements Runnable {
    public final byte kind;
    public FrequencyController controller;
    public IBinder binder;
    public Context context;
    public SdhmsState payload;
    public SdhmsThermalHook target;
    public Context argument;
    public Object observer;
    public Object activity;

    public PostedTask(byte kind) {
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 2:
                ((MenuPresenter) this.observer).attachMenu((Activity) this.activity);
                return;
            case 3: {
                FrequencyController controller = this.controller;
                ProviderLink link = controller.gpuProviderLink;
                // Only the death of the binder still linked matters; an older link was replaced.
                if (link != null && link.binder == this.binder) {
                    controller.unlinkProvider();
                    controller.refresh(true);
                }
                return;
            }
            case 4: {
                SdhmsState session = this.payload;
                ProcessStatus status;
                try {
                    status = SdhmsReleaser.release(this.context, session.pid);
                } catch (Throwable e) {
                    Log.w("GalaxyGameMonitor", "SDHMS cleanup failed", e);
                    status = ProcessStatus.FAILED;
                }
                synchronized (ThermalSessionManager.instance) {
                    ThermalSessionManager.cleanupState = new CleanupResult(session.pid, status, SystemClock.elapsedRealtime());
                }
                this.context.getContentResolver().notifyChange(ThermalSessionManager.runtimeUri, null, 32776);
                return;
            }
            default:
                this.target.initialize(this.argument, new Object[0]);
        }
    }
}
