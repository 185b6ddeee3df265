/*
 * Keeps the process-wide state of the thermal session (the session token, pid and ceilings) and
 * builds status bundles from it and from stored preferences. onSessionUpdated watches the session
 * token for death, stores a new SdhmsState and notifies runtimeUri observers. When the session's
 * pid changes, it also asks scheduleCleanup to start a background check on its own thread.
 * readSettings turns preferences into a SettingsSnapshot. buildStatusBundle merges that snapshot
 * with the volatile GOS, GMU and session fields. The synchronized instance methods share the
 * single instance's monitor, and the static volatile fields are replaced as whole objects rather
 * than changed in place.
 */
package app.core;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.SystemClock;

import java.lang.invoke.VarHandle;
import java.util.LinkedHashSet;

public final class ThermalSessionManager {
    public static volatile GosState gosState;
    public static IBinder gosToken;
    /**
     * The death watcher linked to gosToken, next to sessionBinderWatcher, which holds the
     * watcher linked to the current session token.
     */
    public static BinderDeathHandler gosDeathHandler;
    /**
     * Holds the latest cleanup check, tagged with the pid it was run for, so results for an older
     * session can be told apart.
     */
    public static volatile CleanupResult cleanupState;
    public static volatile SdhmsState sdhmsSession;
    public static BinderDeathHandler sessionBinderWatcher;

    public static final ThermalSessionManager instance = new ThermalSessionManager();

    public static final Uri gpuPerformanceUri;
    public static final Uri sdhmsSessionUri;
    public static final Uri runtimeUri;

    public static final HandlerProvider gpuProviderToken;

    static {
        Uri uri = DisplaySettingsStore.CONTENT_URI;
        Uri uri2 = Uri.withAppendedPath(uri, "gpu_performance");
        gpuPerformanceUri = uri2;

        Uri uri3 = Uri.withAppendedPath(uri, "sdhms_session");
        sdhmsSessionUri = uri3;

        // runtimeUri is nested under gpuPerformanceUri, and both derive from
        // DisplaySettingsStore.CONTENT_URI.
        Uri uri4 = Uri.withAppendedPath(gpuPerformanceUri, "runtime");
        runtimeUri = uri4;

        gpuProviderToken = DexKitFactory.lazy(new FeatureProbe((byte) 2));
    }

    public static boolean isAndroid17OrLater() {
        // True at API level 37 or above.
        return Build.VERSION.SDK_INT >= 37;
    }

    public static Bundle fetchBundle(Context context, boolean deep) {
        ContentResolver resolver = context.getContentResolver();
        // With deep set, the session refresh call is tried first, and its result is used only if
        // it has a gmu_target_mode key. A throw or a bundle without that key falls back to
        // get_gpu_performance.
        if (deep) {
            Object result;
            try {
                result = DisplaySettingsStore.callProvider(resolver, "refresh_sdhms_session", null);
            } catch (Throwable runCatchingEx) {
                result = ErrorWrapper.createFailure(runCatchingEx);
            }
            Bundle bundle = (Bundle) (result instanceof FailureResult ? null : result);
            if (bundle != null && bundle.containsKey("gmu_target_mode")) {
                return bundle;
            }
        }

        Bundle fallback = DisplaySettingsStore.callProvider(resolver, "get_gpu_performance", null);
        if (fallback != null) {
            return fallback;
        }
        // Reached only when the fallback provider call also returns null.
        throw new IllegalStateException("Required value was null.");
    }

    public final synchronized void scheduleCleanup(Context context, boolean force) {
        SdhmsState session = sdhmsSession;
        if (session == null) {
            return;
        }
        // Nothing is scheduled unless the session has a positive pid and a live token.
        if (session.pid > 0 && session.token.isBinderAlive()) {
            CleanupResult currentState = cleanupState;
            // A check still marked CHECKING is never started a second time.
            if ((currentState != null ? currentState.status : null) == ProcessStatus.CHECKING) {
                return;
            }

            long now = SystemClock.elapsedRealtime();
            if (currentState != null && currentState.pid == session.pid) {
                // Without force, a finished check for the same pid is never repeated.
                if (!force) {
                    return;
                }
                // A finished check is only repeated after a failure or once 5 s have passed.
                ProcessStatus[] statuses = {ProcessStatus.ROOT_REQUIRED, ProcessStatus.FAILED};
                int capacity = MapUtils.mapCapacity(2);
                LinkedHashSet<ProcessStatus> safeStatuses = new LinkedHashSet<>(capacity);
                for (int index = 0; index < 2; index++) {
                    safeStatuses.add(statuses[index]);
                }
                // With force, ROOT_REQUIRED or FAILED reruns at once. Any other status reruns only
                // after 5000 ms: checked 3000 ms ago it returns, checked 6000 ms ago it runs.
                if (!safeStatuses.contains(currentState.status) && now - currentState.checkedAtMs < 5000L) {
                    return;
                }
            }

            int pidInt = session.pid;
            ProcessStatus checkingStatus = ProcessStatus.CHECKING;
            // CHECKING is stored before the thread starts, so calls made while the check runs
            // return early.
            cleanupState = new CleanupResult(pidInt, checkingStatus, now);

            PostedTask task = new PostedTask((byte) 4);
            task.context = context;
            task.payload = session;
            // Orders the task's field writes before the task is handed to the new thread.
            VarHandle.storeStoreFence();
            new Thread(task, "GameMonitorSdhmsCleanup").start();
        }
    }

    public final synchronized SettingsSnapshot readSettings(Context context) {
        SharedPreferences prefs = PreferencesProvider.open(context, "gpu_performance");

        boolean gosGpuMax = prefs.getBoolean("bypass_gos_gpu_max", false);
        boolean gosCpuMax = prefs.getBoolean("bypass_gos_cpu_max", false);
        boolean gosNpuMax = prefs.getBoolean("bypass_gos_npu_max", false);

        EnumEntryList entries = GmuMode.entries;
        int index = prefs.getInt("gmu_target_mode", 0);
        // The stored index is clamped to the valid entries. With three modes, 9 becomes 2 and -1
        // becomes 0.
        GmuMode targetMode = (GmuMode) entries.get(ErrorWrapper.clamp(index, 0, entries.size() - 1));

        // A keep flag can be true only when its bypass flag is on, and it defaults to true when
        // unset.
        boolean keepGpuThermal = gosGpuMax && prefs.getBoolean("keep_sdhms_gpu_thermal", true);
        boolean keepCpuThermal = gosCpuMax && prefs.getBoolean("keep_sdhms_cpu_thermal", true);
        boolean keepNpuThermal = gosNpuMax && prefs.getBoolean("keep_sdhms_npu_thermal", true);

        SettingsSnapshot newSettings = new SettingsSnapshot();
        newSettings.gosGpuMax = gosGpuMax;
        newSettings.targetMode = targetMode;
        newSettings.keepGpuThermal = keepGpuThermal;
        newSettings.gosCpuMax = gosCpuMax;
        newSettings.keepCpuThermal = keepCpuThermal;
        newSettings.gosNpuMax = gosNpuMax;
        newSettings.keepNpuThermal = keepNpuThermal;
        VarHandle.storeStoreFence();
        return newSettings;
    }

    public final synchronized void onSessionUpdated(Context context, int pid, Bundle data) {
        // A session bundle without sdhms_token is rejected with an exception.
        IBinder token = data.getBinder("sdhms_token");
        if (token == null) {
            throw new IllegalArgumentException("Required value was null.");
        }
        SdhmsState oldSession = sdhmsSession;
        // A new death watcher is linked only when the token differs from the stored one. If
        // linking fails, for example because the binder is already dead, the method returns and
        // the old session stays.
        if (!Equality.areEqual(oldSession != null ? oldSession.token : null, token)) {
            BinderDeathHandler watcher = new BinderDeathHandler((byte) 0);
            watcher.target = context;
            watcher.binder = token;
            VarHandle.storeStoreFence();
            Object linkResult;
            try {
                token.linkToDeath(watcher, 0);
                linkResult = Unit.INSTANCE;
            } catch (Throwable e) {
                linkResult = ErrorWrapper.createFailure(e);
            }
            if (linkResult instanceof FailureResult) {
                return;
            }
            // The old watcher is unlinked only after the new link has succeeded, and any error
            // while unlinking is ignored.
            BinderDeathHandler oldWatcher = sessionBinderWatcher;
            if (oldWatcher != null && oldSession != null) {
                try {
                    IBinder oldToken = oldSession.token;
                    if (oldToken != null) {
                        oldToken.unlinkToDeath(oldWatcher, 0);
                    }
                } catch (Throwable th) {
                    ErrorWrapper.createFailure(th);
                }
            }
            sessionBinderWatcher = watcher;
        }
        // Missing ceiling values are stored as -1.
        int gpuMaxMhz = data.getInt("sdhms_max_mhz", -1);
        int cpuMaxMhz = data.getInt("sdhms_cpu_max_mhz", -1);
        int npuMaxState = data.getInt("sdhms_npu_max_state", -1);
        SdhmsState newSession = new SdhmsState();
        newSession.token = token;
        newSession.pid = pid;
        newSession.gpuCeiling = gpuMaxMhz;
        newSession.cpuCeiling = cpuMaxMhz;
        newSession.npuState = npuMaxState;
        VarHandle.storeStoreFence();
        // If the new state equals the stored one, nothing is replaced and no change is notified.
        if (Equality.areEqual(oldSession, newSession)) {
            return;
        }
        sdhmsSession = newSession;
        // Cleanup is scheduled without force only when a session first appears or its pid changes.
        if (oldSession == null || oldSession.pid != pid) {
            scheduleCleanup(context, false);
        }
        context.getContentResolver().notifyChange(runtimeUri, null, 32776);
    }

    /**
     * The volatile fields are read once into locals, so each part of the bundle comes from one
     * snapshot even while they are being replaced.
     */
    public final Bundle buildStatusBundle(Context context) {
        SettingsSnapshot config = readSettings(context);
        GmuState gmuState = GmuOverride.cachedResult;
        GosState state = gosState;
        SdhmsState session = sdhmsSession;
        CleanupResult cleanup = null;
        // A session whose token is dead is reported as not connected, and its keys are left out.
        if (session == null || !session.token.isBinderAlive()) {
            session = null;
        }
        Bundle bdl = new Bundle();
        bdl.putBoolean("bypass_gos_gpu_max", config.gosGpuMax);
        bdl.putBoolean("keep_sdhms_gpu_thermal", config.keepGpuThermal);
        bdl.putBoolean("bypass_gos_cpu_max", config.gosCpuMax);
        bdl.putBoolean("keep_sdhms_cpu_thermal", config.keepCpuThermal);
        bdl.putBoolean("bypass_gos_npu_max", config.gosNpuMax);
        bdl.putBoolean("keep_sdhms_npu_thermal", config.keepNpuThermal);
        bdl.putBoolean("sdhms_connected", session != null);
        if (session != null) {
            bdl.putInt("sdhms_max_mhz", session.gpuCeiling);
            bdl.putInt("sdhms_cpu_max_mhz", session.cpuCeiling);
            bdl.putInt("sdhms_npu_max_state", session.npuState);
            CleanupResult snapshot = cleanupState;
            if (snapshot != null) {
                // A cleanup status is reported only when it was recorded for the current session
                // pid, and it is sent as the ordinal of ProcessStatus.
                if (snapshot.pid == session.pid) {
                    cleanup = snapshot;
                }
                if (cleanup != null) {
                    bdl.putInt("sdhms_cleanup", cleanup.status.ordinal());
                }
            }
        }
        bdl.putInt("gmu_target_mode", config.targetMode.ordinal());
        // Active if either the GMU result or the GOS state reports a game.
        bdl.putBoolean("game_active", gmuState.active || state != null && state.game);
        // A matched flag needs both the bypass setting on and the GOS state reporting the match.
        bdl.putBoolean("gos_gpu_max_matched", config.gosGpuMax && state != null && state.matchedGpu);
        bdl.putBoolean("gos_cpu_max_matched", config.gosCpuMax && state != null && state.matchedCpu);
        bdl.putBoolean("gos_npu_max_matched", config.gosNpuMax && state != null && state.matchedNpu);
        bdl.putBoolean("gos_connected", state != null);
        if (state != null) {
            Number gpuCeiling = state.gpuCeiling;
            if (gpuCeiling != null) {
                bdl.putInt("gos_max_mhz", gpuCeiling.intValue());
            }
        }
        if (state != null) {
            Number cpuCeiling = state.cpuCeiling;
            if (cpuCeiling != null) {
                bdl.putInt("gos_cpu_max_mhz", cpuCeiling.intValue());
            }
        }
        if (state != null) {
            Number npuState = state.npuState;
            if (npuState != null) {
                bdl.putInt("gos_npu_max_state", npuState.intValue());
            }
        }
        // Sent as an enum ordinal, the same way as gmu_target_mode.
        bdl.putInt("gmu_status", gmuState.status.ordinal());
        Number effectiveFps = gmuState.effectiveFps;
        if (effectiveFps != null) {
            bdl.putInt("gmu_effective_fps", effectiveFps.intValue());
        }
        return bdl;
    }
}
