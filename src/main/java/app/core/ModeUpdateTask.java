/*
 * Applies the GMU target for a booster session report on GmuOverride's executor. The result
 * becomes GmuOverride.cachedResult, and a change is announced on the GPU performance URI. While a
 * game wants a target the task runs again every 5 seconds, inside the helper's 9-second idle limit.
 */
package app.core;

import android.content.Context;
import android.util.Log;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public final class ModeUpdateTask implements Runnable {
    public Context context;
    public boolean gameActive;
    public Integer targetFps;

    @Override
    public final void run() {
        GmuState state;
        try {
            state = GmuOverride.applyTargetFps(context, gameActive, targetFps);
        } catch (Throwable t) {
            Log.w("GalaxyGameMonitor", t);
            GmuOverride.releaseOverride();
            state = new GmuState(true, TargetStatus.FAILED, (Integer) null);
        }
        GmuState before = GmuOverride.cachedResult;
        GmuOverride.cachedResult = state;
        if (before.active != state.active || before.status != state.status || !Equality.areEqual(before.effectiveFps, state.effectiveFps)) {
            context.getContentResolver().notifyChange(ThermalSessionManager.gpuPerformanceUri, null, 32776);
        }
        ScheduledFuture previous = GmuOverride.renewTask;
        if (previous != null) previous.cancel(false);
        GmuOverride.renewTask = gameActive && targetFps != null
                ? GmuOverride.renewExecutor.schedule(this, 5L, TimeUnit.SECONDS) : null;
    }
}
