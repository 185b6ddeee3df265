/*
 * A task an SdhmsThermalHook posts to the main looper. Kind 0 clears refreshQueued and reports the
 * current GPU, CPU and NPU limits with the hook's binder token through report_sdhms_session; any
 * other kind re-reads the keep flags.
 */
package app.core;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public final class RefreshTask implements Runnable {
    public final byte kind;
    public SdhmsThermalHook owner;

    public RefreshTask(byte kind) {
        this.kind = kind;
    }

    @Override
    public final void run() {
        SdhmsThermalHook owner = this.owner;
        switch (kind) {
            case 0: {
                // Cleared first, so a change arriving during the report queues another refresh.
                owner.refreshQueued.set(false);
                Context context = owner.appContext;
                if (owner.stopped || context == null) {
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putBinder("sdhms_token", owner.binder);
                bundle.putInt("sdhms_max_mhz", owner.gpuLimit);
                bundle.putInt("sdhms_cpu_max_mhz", owner.cpuLimit);
                bundle.putInt("sdhms_npu_max_state", owner.npuLimit);
                try {
                    DisplaySettingsStore.callProvider(context.getContentResolver(), "report_sdhms_session", bundle);
                } catch (Throwable e) {
                    Log.w("GalaxyGameMonitor", "Could not report the SDHMS session", e);
                }
                return;
            }
            default:
                owner.readSettings();
        }
    }
}
