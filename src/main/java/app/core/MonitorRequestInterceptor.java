/*
 * Hooks IGosService.requestWithJson(String, String) in game tools, the call its system monitor
 * polls GOS metrics with. The host call runs first. A request naming every metric MetricsParser
 * needs is a monitor poll: the first one of a session resets the CPU sample, and each answer has
 * its CPU and GPU loads replaced by the device's own readings (MetricsParser.updateMetrics), which
 * the host then gets back. The same readings, with the battery and the foreground game's memory,
 * go to the overlay on the worker thread. Settings come from the registration, reloaded by its observer once registered here.
 */
package app.core;

import android.os.Bundle;
import android.os.UserManager;
import android.util.Log;

import io.github.libxposed.api.XposedInterface;

import java.lang.invoke.VarHandle;
import java.util.List;

import net.renvezo.galaxygamemonitor.HookEntry;

public final class MonitorRequestInterceptor implements XposedInterface.Hooker {
    public HookEntry module;
    public RequestState requestState;
    public UserManager userManager;
    public MonitorRegistration registration;
    public MonitorOverlay overlay;
    public CpuStatsReader cpuStats;
    public WorkerExecutor executor;

    @Override
    public final Object intercept(XposedInterface.Chain chain) {
        Object result = chain.proceed();
        List args = chain.getArgs();
        Object request = args.get(1);
        MonitorRegistration registration = this.registration;
        if (module.reloading || !(result instanceof String) || !(request instanceof String)) {
            return result;
        }
        try {
            if (!MetricsParser.hasRequiredMetrics((String) request)) {
                return result;
            }
            synchronized (registration) {
                if (registration.released) {
                    return result;
                }
                // The provider is reachable once the user is unlocked; until then the defaults
                // stand and the observer is registered on a later poll.
                if (!registration.observerRegistered && (userManager == null || userManager.isUserUnlocked())) {
                    registration.contentResolver.registerContentObserver(DisplaySettingsStore.CONTENT_URI, true, registration.settingsObserver);
                    registration.observerRegistered = true;
                    registration.settingsObserver.onChange(false);
                }
            }
            RequestState state = this.requestState;
            if (!state.sessionActive) {
                state.sessionActive = true;
                registration.resetCpuSample.invoke();
            }
            DisplaySettings settings = registration.settings;
            MetricsResult metrics = MetricsParser.updateMetrics((String) result, cpuStats, settings, true);
            if (!state.readPending) {
                state.readPending = true;
                MonitorOverlay overlay = this.overlay;
                CpuStatsReader cpuStats = this.cpuStats;
                executor.pool.execute(() -> {
                    try {
                        // The foreground game's memory, in KiB, as the provider reads it; none: null.
                        Long gameRam = null;
                        int[] gamePids = new SettingsReader(executor.context).gamePids();
                        if (gamePids.length != 0) {
                            Bundle extras = new Bundle();
                            extras.putIntArray("game_pids", gamePids);
                            Bundle memory = DisplaySettingsStore.callProvider(registration.contentResolver, "read_game_memory", extras);
                            if (memory != null && memory.containsKey("game_resident_pss")) {
                                gameRam = memory.getLong("game_resident_pss");
                            }
                        }
                        MetricSnapshot snapshot = new MetricSnapshot(settings, metrics.voltage, gameRam, cpuStats.readBattery(true));
                        synchronized (overlay.lock) {
                            if (overlay.released) {
                                return;
                            }
                            overlay.pendingSnapshot = snapshot;
                        }
                        // The main thread applies the latest snapshot; one posted before it ran
                        // is replaced, not applied twice.
                        overlay.mainHandler.post(() -> {
                            MetricSnapshot pending;
                            synchronized (overlay.lock) {
                                pending = overlay.pendingSnapshot;
                                overlay.pendingSnapshot = null;
                            }
                            if (pending != null) {
                                overlay.applySnapshot(pending);
                            }
                        });
                    } finally {
                        state.readPending = false;
                    }
                });
            }
            return metrics.json;
        } catch (Throwable fail) {
            Log.w("GalaxyGameMonitor", "System-monitor request left unchanged", fail);
            return result;
        }
    }
}
