/*
 * The single background thread the system-monitor hook reads device metrics on, so a binder call
 * from the host never waits on sysfs or /proc reads. HookEntry shuts the pool down on hot reload.
 */
package app.core;

import android.content.Context;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class WorkerExecutor {
    public final Context context;
    public final ExecutorService pool;

    public WorkerExecutor(Context context) {
        this.context = context;
        this.pool = Executors.newSingleThreadExecutor(runnable -> new Thread(runnable, "GameMonitorMetrics"));
    }
}
