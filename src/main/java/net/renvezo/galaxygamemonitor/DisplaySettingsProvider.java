/*
 * Serves a ContentProvider whose only real entry point is call(). It dispatches on the method name
 * to handle thermal and performance session reports, GPU/CPU/NPU bypass and keep flags, a feature
 * cache kept in SharedPreferences, crash-guard state, overlay display settings and summed PSS for
 * given pids. Each branch first checks the calling package, and for some also accepts callers
 * sharing this app's uid. It then validates the extras and delegates to singletons such as
 * ThermalSessionManager, DexKitCache, CrashGuard and DisplaySettingsStore. Session state lives in
 * static fields of ThermalSessionManager, is changed under that manager's monitor, and is
 * announced through content-URI change notifications. The table methods either return null (query,
 * getType) or throw (insert, delete, update).
 */
package net.renvezo.galaxygamemonitor;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;

import java.lang.invoke.VarHandle;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;

import app.core.BinderDeathHandler;
import app.core.CachedEntry;
import app.core.MapUtils;
import app.core.CollectionUtils;
import app.core.CrashGuard;
import app.core.DexKitCache;
import app.core.DisplayItem;
import app.core.DisplaySettingsStore;
import app.core.EmptyList;
import app.core.EntryIterator;
import app.core.Equality;
import app.core.ErrorWrapper;
import app.core.FailureResult;
import app.core.GmuMode;
import app.core.GmuOverride;
import app.core.GosState;
import app.core.Logger;
import app.core.MemInfoParser;
import app.core.ModeUpdateTask;
import app.core.PreferencesProvider;
import app.core.SettingsSnapshot;
import app.core.ThermalSessionManager;
import app.core.Unit;

public final class DisplaySettingsProvider extends ContentProvider {
    @Override
    public boolean onCreate() {
        // Nothing is initialised at creation; every branch of call() fetches its Context,
        // preferences and singletons on demand.
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // getClass() only forces a NullPointerException for a null uri; no rows are ever served.
        uri.getClass();
        return null;
    }

    @Override
    public String getType(Uri uri) {
        uri.getClass();
        return null;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        // A null method name throws here, before the switch.
        method.getClass();
        // This is the binder caller's package. Every allow-list check below compares it with
        // literal package names.
        String caller = this.getCallingPackage();
        Context context = this.getContext();
        if (context == null) {
            Logger.error("Required value was null.");
            return null;
        }

        // True when the binder caller runs under this app's own uid. Several branches let such
        // callers skip the package allow-list, and crash_guard_reset accepts only them.
        boolean isSelfCall = Binder.getCallingUid() == context.getApplicationInfo().uid;

        switch (method) {
            case "refresh_sdhms_session":
                if (!isSelfCall) {
                    boolean gtOk = Equality.areEqual(caller, "com.samsung.android.game.gametools");
                    if (!gtOk) throw new SecurityException();
                }

                var manager = ThermalSessionManager.instance;

                // Cleanup is scheduled before the stored session is inspected. When that session
                // is missing, has no token, or its token's process has died, observers of
                // sdhmsSessionUri are notified.
                manager.scheduleCleanup(context, true);
                var boosterSession = ThermalSessionManager.sdhmsSession;
                if (boosterSession == null || boosterSession.token == null || !boosterSession.token.isBinderAlive()) {
                    var uri = ThermalSessionManager.sdhmsSessionUri;
                    // 0x8000 is a flag not exposed as a public ContentResolver constant.
                    context.getContentResolver().notifyChange(uri, null, ContentResolver.NOTIFY_UPDATE | 0x8000);
                }

                // get_gpu_performance returns the same status bundle, built by buildStatusBundle.
                return manager.buildStatusBundle(context);

            case "report_sdhms_session":
                // Only the sdhms package may report, and a self call is not exempt here.
                if (!Equality.areEqual(caller, "com.sec.android.sdhms")) throw new SecurityException();

                var sdhmsMgr = ThermalSessionManager.instance;
                // Binder.getCallingPid is only meaningful during the incoming call, so it is read
                // here and passed with the extras to onSessionUpdated.
                int callerPid = Binder.getCallingPid();
                if (extras == null) {
                    Logger.error("Required value was null.");
                    return null;
                }

                sdhmsMgr.onSessionUpdated(context, callerPid, extras);
                return Bundle.EMPTY;

            case "report_gos_session": {
                if (!Equality.areEqual(caller, "com.samsung.android.game.gos")) throw new SecurityException();

                var gosMgr = ThermalSessionManager.instance;
                if (extras == null) {
                    Logger.error("Required value was null.");
                    return null;
                }

                // The label lets a failed linkToDeath leave with break while still releasing the
                // monitor. That skips both the token swap and the state update, but the settings
                // bundle below is still returned.
                gosUpdate:
                synchronized (gosMgr) {
                    // A missing gos_token throws IllegalArgumentException to the caller, unlike
                    // the other missing-extras cases, which log and return null.
                    IBinder token = extras.getBinder("gos_token");
                    if (token == null) {
                        throw new IllegalArgumentException("Required value was null.");
                    }

                    // Token equality decides whether a new session began. A new token is linked to
                    // death before any static field changes, so a binder whose link failed is
                    // never stored.
                    boolean sameToken = token.equals(ThermalSessionManager.gosToken);
                    if (!sameToken) {
                        BinderDeathHandler deathHandler = new BinderDeathHandler((byte) 1);
                        deathHandler.target = context;
                        deathHandler.binder = token;
                        // The fence orders the handler's field stores before it is handed to
                        // linkToDeath, which may invoke it on another thread.
                        VarHandle.storeStoreFence();

                        Object linkResult;
                        try {
                            // linkToDeath throws RemoteException when the binder is already dead.
                            // The catch turns any Throwable into a FailureResult instead of
                            // letting it propagate.
                            token.linkToDeath(deathHandler, 0);
                            linkResult = Unit.INSTANCE;
                        } catch (Throwable e) {
                            linkResult = ErrorWrapper.wrapFailure(e);
                        }
                        // Linking failed: leave the current session untouched.
                        if (linkResult instanceof FailureResult) break gosUpdate;

                        // The old handler is unlinked from the old token only after the new link
                        // succeeded. Any failure here is wrapped and dropped, so the swap still
                        // completes.
                        var previousHandler = ThermalSessionManager.gosDeathHandler;
                        if (previousHandler != null) {
                            try {
                                IBinder previousToken = ThermalSessionManager.gosToken;
                                if (previousToken != null) {
                                    previousToken.unlinkToDeath(previousHandler, 0);
                                }
                            } catch (Throwable e) {
                                ErrorWrapper.wrapFailure(e);
                            }
                        }

                        ThermalSessionManager.gosToken = token;
                        ThermalSessionManager.gosDeathHandler = deathHandler;
                    }

                    // Missing keys read as false or 0, so a bare token reports an inactive game
                    // with every limit null.
                    boolean gameActive = extras.getBoolean("game_active");
                    boolean gpuMaxMatched = extras.getBoolean("gos_gpu_max_matched");
                    int gpuMaxMhz = extras.getInt("gos_max_mhz");
                    boolean cpuMaxMatched = extras.getBoolean("gos_cpu_max_matched");
                    int cpuMaxMhz = extras.getInt("gos_cpu_max_mhz");
                    boolean npuMaxMatched = extras.getBoolean("gos_npu_max_matched");
                    int npuMaxState = extras.getInt("gos_npu_max_state");

                    GosState state = new GosState();
                    state.game = gameActive;
                    state.matchedGpu = gpuMaxMatched;
                    // Values of zero or below are stored as null. For example gos_max_mhz 0 gives
                    // gpuMaxMhz null, while 680 gives 680.
                    state.gpuCeiling = gpuMaxMhz <= 0 ? null : Integer.valueOf(gpuMaxMhz);
                    state.matchedCpu = cpuMaxMatched;
                    state.cpuCeiling = cpuMaxMhz <= 0 ? null : Integer.valueOf(cpuMaxMhz);
                    state.matchedNpu = npuMaxMatched;
                    state.npuState = npuMaxState <= 0 ? null : Integer.valueOf(npuMaxState);
                    VarHandle.storeStoreFence();

                    // Observers are notified only when the new state differs from the stored one
                    // or the token changed. A repeated report with equal state and the same token
                    // changes nothing, and cleanup is scheduled only for a new token.
                    if (!Equality.areEqual(ThermalSessionManager.gosState, state) || !sameToken) {
                        ThermalSessionManager.gosState = state;
                        if (!sameToken) {
                            gosMgr.scheduleCleanup(context, true);
                        }
                        var gosSessionUri = ThermalSessionManager.runtimeUri;
                        context.getContentResolver().notifyChange(gosSessionUri, null, ContentResolver.NOTIFY_UPDATE | 0x8000);
                    }
                }

                // This runs after the monitor is released, and also after a failed link. The
                // caller therefore always receives the current bypass flags plus the GPU provider
                // token.
                SettingsSnapshot gosSettings = ThermalSessionManager.instance.readSettings(context);
                Bundle gosBundle = new Bundle();
                gosBundle.putBoolean("bypass_gos_gpu_max", gosSettings.gosGpuMax);
                gosBundle.putBoolean("bypass_gos_cpu_max", gosSettings.gosCpuMax);
                gosBundle.putBoolean("bypass_gos_npu_max", gosSettings.gosNpuMax);
                gosBundle.putBinder("gpu_provider_token", (Binder) ThermalSessionManager.gpuProviderToken.getValue());
                return gosBundle;
            }

            case "get_sdhms_config":
                if (!Equality.areEqual(caller, "com.sec.android.sdhms")) throw new SecurityException();

                // Replies with only the three keep flags. Within this provider, only gametools or
                // a self call can change them, through update_gpu_performance.
                var configSnapshot = ThermalSessionManager.instance.readSettings(context);
                Bundle bundle = new Bundle();
                bundle.putBoolean("keep_sdhms_gpu_thermal", configSnapshot.keepGpuThermal);
                bundle.putBoolean("keep_sdhms_cpu_thermal", configSnapshot.keepCpuThermal);
                bundle.putBoolean("keep_sdhms_npu_thermal", configSnapshot.keepNpuThermal);
                return bundle;

            case "dexkit_cache_read":
                // This is the same three-package allow-list used by the batch read, the write and
                // crash_guard_status; self calls skip it.
                if (!isSelfCall) {
                    boolean gtOk = Equality.areEqual(caller, "com.samsung.android.game.gametools");
                    boolean gosOk = Equality.areEqual(caller, "com.samsung.android.game.gos");
                    boolean sdhmsOk = Equality.areEqual(caller, "com.sec.android.sdhms");
                    if (!gtOk && !gosOk && !sdhmsOk) {
                        throw new SecurityException();
                    }
                }

                if (extras == null) {
                    Logger.error("Required value was null.");
                    return null;
                }

                String cacheKey = extras.getString("dexkit_cache_key");
                if (cacheKey == null) {
                    Logger.error("Required value was null.");
                    return null;
                }

                // This branch only checks that a key is present. What happens for a key with no
                // stored entry is decided by readCachedBundle.
                return DexKitCache.instance.readCachedBundle(context, cacheKey);

            case "dexkit_cache_read_batch":
                if (!isSelfCall) {
                    boolean gtOk = Equality.areEqual(caller, "com.samsung.android.game.gametools");
                    boolean gosOk = Equality.areEqual(caller, "com.samsung.android.game.gos");
                    boolean sdhmsOk = Equality.areEqual(caller, "com.sec.android.sdhms");
                    if (!gtOk && !gosOk && !sdhmsOk) {
                        throw new SecurityException();
                    }
                }

                List<String> batchKeys;
                if (extras != null) {
                    batchKeys = extras.getStringArrayList("dexkit_cache_keys");
                } else {
                    batchKeys = null;
                }

                // Missing extras or a missing key list become an empty list. The reply is then an
                // outer bundle holding an empty dexkit_batch_results, not null.
                if (batchKeys == null) batchKeys = EmptyList.INSTANCE;

                // Reads run under the DexKitCache monitor, and each found key maps to a nested
                // bundle. Keys that are absent, or whose stored string fails to parse, are left
                // out: for keys a, b and c with only b stored, the result holds just b.
                synchronized (DexKitCache.instance) {
                    var prefs = PreferencesProvider.getPreferences(context, "dexkit_feature_cache");

                    Bundle resultBundle = new Bundle();
                    for (String key : batchKeys) {
                        String raw = prefs.getString(key, null);
                        if (raw == null) continue;

                        CachedEntry entry = DexKitCache.parseCacheEntry(raw);
                        if (entry == null) continue;

                        Bundle entryBundle = DexKitCache.toBundle(entry);
                        resultBundle.putBundle(key, entryBundle);
                    }

                    Bundle outerBundle = new Bundle();
                    outerBundle.putBundle("dexkit_batch_results", resultBundle);
                    return outerBundle;
                }

            case "dexkit_cache_write":
                if (!isSelfCall) {
                    boolean gtOk = Equality.areEqual(caller, "com.samsung.android.game.gametools");
                    boolean gosOk = Equality.areEqual(caller, "com.samsung.android.game.gos");
                    boolean sdhmsOk = Equality.areEqual(caller, "com.sec.android.sdhms");
                    if (!gtOk && !gosOk && !sdhmsOk) {
                        throw new SecurityException();
                    }
                }

                if (extras == null) {
                    Logger.error("Required value was null.");
                    return null;
                }

                String writeKey = extras.getString("dexkit_cache_key");
                if (writeKey == null) {
                    Logger.error("Required value was null.");
                    return null;
                }

                String stateValue = extras.getString("dexkit_state");
                if (stateValue == null) {
                    Logger.error("Required value was null.");
                    return null;
                }

                List<String> featureKeys = extras.getStringArrayList("dexkit_keys");
                // Absent key or value lists become empty lists. Matching the two lists up is left
                // to storeFeatureCache.
                if (featureKeys == null) featureKeys = EmptyList.INSTANCE;

                List<String> featureValues = extras.getStringArrayList("dexkit_values");
                if (featureValues == null) featureValues = EmptyList.INSTANCE;

                DexKitCache.storeFeatureCache(context, writeKey, stateValue, featureKeys, featureValues);
                return Bundle.EMPTY;

            case "get_gpu_performance":
                if (!isSelfCall) {
                    boolean gtOk = Equality.areEqual(caller, "com.samsung.android.game.gametools");
                    boolean gosOk = Equality.areEqual(caller, "com.samsung.android.game.gos");
                    if (!gtOk && !gosOk) throw new SecurityException();
                }

                return ThermalSessionManager.instance.buildStatusBundle(context);

            case "update_gpu_performance":
                // Only the gametools package or this app's own uid may change these settings.
                if (!isSelfCall) {
                    boolean gtOk = Equality.areEqual(caller, "com.samsung.android.game.gametools");
                    if (!gtOk) throw new SecurityException();
                }

                var gpuMgr = ThermalSessionManager.instance;
                if (extras == null) {
                    Logger.error("Required value was null.");
                    return null;
                }

                // The whole read-modify-write runs under the manager's monitor, so the snapshot
                // used for defaults is the one being overwritten.
                synchronized (gpuMgr) {
                    SharedPreferences prefs = PreferencesProvider.getPreferences(context, "gpu_performance");
                    SharedPreferences.Editor editor = prefs.edit();
                    SettingsSnapshot snapshot = gpuMgr.readSettings(context);

                    // Each GPU, CPU and NPU block runs only when the request names one of its two
                    // keys. Bypass defaults to its stored value, and keep is forced false whenever
                    // bypass ends up off. Otherwise keep comes from the request, or is true when
                    // bypass was stored off, or keeps its stored value. For example, stored bypass
                    // false with a request of bypass true and no keep gives keep true; stored
                    // bypass true with keep false gives keep false.
                    if (extras.containsKey("bypass_gos_gpu_max") || extras.containsKey("keep_sdhms_gpu_thermal")) {
                        boolean bypassGpuVal = extras.getBoolean("bypass_gos_gpu_max", snapshot.gosGpuMax);

                        Boolean keepGpuVal = null;
                        if (extras.containsKey("keep_sdhms_gpu_thermal")) {
                            keepGpuVal = extras.getBoolean("keep_sdhms_gpu_thermal");
                        }

                        editor.putBoolean("bypass_gos_gpu_max", bypassGpuVal);

                        boolean finalKeepGpu;
                        if (!bypassGpuVal) {
                            finalKeepGpu = false;
                        } else if (keepGpuVal != null) {
                            finalKeepGpu = keepGpuVal;
                        } else {
                            finalKeepGpu = !snapshot.gosGpuMax || snapshot.keepGpuThermal;
                        }

                        editor.putBoolean("keep_sdhms_gpu_thermal", finalKeepGpu);
                    }

                    // Same rule as the GPU block, applied to the CPU keys.
                    if (extras.containsKey("bypass_gos_cpu_max") || extras.containsKey("keep_sdhms_cpu_thermal")) {
                        boolean bypassCpuVal = extras.getBoolean("bypass_gos_cpu_max", snapshot.gosCpuMax);

                        Boolean keepCpuVal = null;
                        if (extras.containsKey("keep_sdhms_cpu_thermal")) {
                            keepCpuVal = extras.getBoolean("keep_sdhms_cpu_thermal");
                        }

                        editor.putBoolean("bypass_gos_cpu_max", bypassCpuVal);

                        boolean finalKeepCpu;
                        if (!bypassCpuVal) {
                            finalKeepCpu = false;
                        } else if (keepCpuVal != null) {
                            finalKeepCpu = keepCpuVal;
                        } else {
                            finalKeepCpu = !snapshot.gosCpuMax || snapshot.keepCpuThermal;
                        }

                        editor.putBoolean("keep_sdhms_cpu_thermal", finalKeepCpu);
                    }

                    // Same rule as the GPU block, applied to the NPU keys.
                    if (extras.containsKey("bypass_gos_npu_max") || extras.containsKey("keep_sdhms_npu_thermal")) {
                        boolean bypassNpuVal = extras.getBoolean("bypass_gos_npu_max", snapshot.gosNpuMax);

                        Boolean keepNpuVal = null;
                        if (extras.containsKey("keep_sdhms_npu_thermal")) {
                            keepNpuVal = extras.getBoolean("keep_sdhms_npu_thermal");
                        }

                        editor.putBoolean("bypass_gos_npu_max", bypassNpuVal);

                        boolean finalKeepNpu;
                        if (!bypassNpuVal) {
                            finalKeepNpu = false;
                        } else if (keepNpuVal != null) {
                            finalKeepNpu = keepNpuVal;
                        } else {
                            finalKeepNpu = !snapshot.gosNpuMax || snapshot.keepNpuThermal;
                        }

                        editor.putBoolean("keep_sdhms_npu_thermal", finalKeepNpu);
                    }

                    if (extras.containsKey("gmu_target_mode")) {
                        // The default of -1 makes a missing or wrongly typed value fail the range
                        // check. Valid values run from 0 to one below the number of GmuMode
                        // entries. Anything else throws before apply, so none of this call's edits
                        // are saved.
                        int modeVal = extras.getInt("gmu_target_mode", -1);

                        if (modeVal < 0 || modeVal >= GmuMode.entries.getSize())
                            throw new IllegalArgumentException("Failed requirement.");
                        editor.putInt("gmu_target_mode", modeVal);
                    }

                    // apply updates the in-memory preferences at once and writes to disk in the
                    // background. Observers of gpuPerformanceUri are then notified.
                    editor.apply();
                    var gpuPerformanceUri = ThermalSessionManager.gpuPerformanceUri;
                    context.getContentResolver().notifyChange(gpuPerformanceUri, null, ContentResolver.NOTIFY_UPDATE | 0x8000);
                }

                return gpuMgr.buildStatusBundle(context);

            case "update_display_settings":
                // A self call is not exempt here; only the gametools package passes.
                if (!Equality.areEqual(caller, "com.samsung.android.game.gametools")) {
                    throw new SecurityException("Only Game Booster can access the monitor settings");
                }

                if (extras == null) {
                    Logger.error("Required value was null.");
                    return null;
                }

                // update applies at most one setting per call, chosen by key precedence. The
                // fall-through then returns the full current settings.
                update(context, extras);
                // Falls through to report the updated settings.

            case "get_display_settings": {
                if (!Equality.areEqual(caller, "com.samsung.android.game.gametools")) {
                    throw new SecurityException("Only Game Booster can access the monitor settings");
                }

                var settings = DisplaySettingsStore.load(context);
                Bundle resultBundle = new Bundle();
                resultBundle.putBoolean("peak_relative", settings.peakRelative);
                resultBundle.putBoolean("gpu_peak_relative", settings.gpuPeakRelative);
                resultBundle.putInt("visible_items", settings.visibleItems);
                resultBundle.putInt("items_per_row", settings.itemsPerRow);
                // Item order travels as a single string from serializeItemOrder. update compares
                // against this same form when it validates an incoming order.
                String orderString = DisplaySettingsStore.serializeItemOrder(settings.itemOrder);
                resultBundle.putString("item_order", orderString);
                resultBundle.putBoolean("show_in_capture", settings.showInCapture);
                return resultBundle;
            }

            case "report_booster_session":
                if (!Equality.areEqual(caller, "com.samsung.android.game.gametools")) throw new SecurityException();

                var gmuManager = ThermalSessionManager.instance;
                // When isAndroid17OrLater is false, the reply is an empty bundle and no task is
                // scheduled.
                if (!ThermalSessionManager.isAndroid17OrLater()) return Bundle.EMPTY;
                var gmuSettings = gmuManager.readSettings(context);

                // The task is marked active only when a target mode is set, extras are present and
                // game_active is true. Null extras are accepted here and simply give an inactive
                // task.
                boolean isActive = gmuSettings.targetMode.targetValue != null && extras != null && extras.getBoolean("game_active");
                Integer activeMode = gmuSettings.targetMode.targetValue;
                var refreshExecutor = GmuOverride.renewExecutor;
                ModeUpdateTask task = new ModeUpdateTask();
                task.context = context;
                task.gameActive = isActive;
                task.targetFps = activeMode;
                // The fence orders the task's field stores before execute hands it to the
                // executor's thread.
                VarHandle.storeStoreFence();
                refreshExecutor.execute(task);

                Bundle gmuBundle = new Bundle();
                // The reply reports the configured mode as its ordinal, whether or not the task
                // has run yet.
                gmuBundle.putInt("gmu_target_mode", gmuSettings.targetMode.ordinal());
                return gmuBundle;

            case "crash_guard_status":
                if (!isSelfCall) {
                    boolean gtOk = Equality.areEqual(caller, "com.samsung.android.game.gametools");
                    boolean gosOk = Equality.areEqual(caller, "com.samsung.android.game.gos");
                    boolean sdhmsOk = Equality.areEqual(caller, "com.sec.android.sdhms");
                    if (!gtOk && !gosOk && !sdhmsOk) {
                        throw new SecurityException();
                    }
                }

                var guard = CrashGuard.INSTANCE;
                return guard.getGuardState(context);

            case "crash_guard_sync": {
                // Only the three packages pass, with no self-call exemption. The caller's package
                // name is the suffix of the stored keys, so each package has its own blocked_,
                // count_ and reason_ entries.
                boolean gtOk2 = Equality.areEqual(caller, "com.samsung.android.game.gametools");
                boolean gosOk2 = Equality.areEqual(caller, "com.samsung.android.game.gos");
                boolean sdhmsOk2 = Equality.areEqual(caller, "com.sec.android.sdhms");
                if (!gtOk2 && !gosOk2 && !sdhmsOk2) {
                    throw new SecurityException();
                }

                if (extras == null) {
                    Logger.error("Required value was null.");
                    return null;
                }

                boolean blocked = extras.getBoolean("guard_blocked", false);
                int count = extras.getInt("guard_crash_count", 0);
                String reason = extras.getString("guard_reason");
                // A missing reason is stored as an empty string.
                if (reason == null) reason = "";
                Bundle syncResult;
                synchronized (CrashGuard.INSTANCE) {
                    String pkg = caller;
                    var prefs = PreferencesProvider.getPreferences(context, "crash_guard_provider");
                    // reset_epoch is read and the three values are committed in one locked
                    // section. The returned epoch is the one current when this caller's report was
                    // written; it is 0 if no epoch was ever stored.
                    long epoch = prefs.getLong("reset_epoch", 0L);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putBoolean("blocked_" + pkg, blocked)
                            .putInt("count_" + pkg, count)
                            .putString("reason_" + pkg, reason)
                            .commit();
                    syncResult = new Bundle();
                    syncResult.putLong("guard_reset_epoch", epoch);
                }

                return syncResult;
            }

            case "crash_guard_reset":
                // Only callers under this app's own uid may reset the guard.
                if (!isSelfCall) throw new SecurityException();

                var crashGuard = CrashGuard.INSTANCE;
                return crashGuard.resetGuard(context);

            case "read_game_memory": {
                if (!Equality.areEqual(caller, "com.samsung.android.game.gametools")) {
                    throw new SecurityException("Only Game Booster can access the monitor settings");
                }

                int[] activePids = null;
                if (extras != null) {
                    activePids = extras.getIntArray("game_pids");
                }

                // A missing game_pids array returns null, while an empty array returns an empty
                // bundle.
                if (activePids == null) {
                    Logger.error("Required value was null.");
                    return null;
                }

                if (activePids.length == 0) {
                    return Bundle.EMPTY;
                }

                Long totalPssKb;
                // Up to 16 pids go to queryPss in a single call, unchanged, duplicates included.
                // Larger arrays are deduplicated in first-seen order and split; for example, 40
                // distinct pids give chunks of 16, 16 and 8, whose results are summed.
                if (activePids.length <= 16) {
                    totalPssKb = MemInfoParser.queryPss(activePids);
                } else {
                    // Query in chunks of at most 16 distinct pids.
                    Collection<Integer> pidSet = new LinkedHashSet<>(MapUtils.mapCapacity(activePids.length));
                    for (int pid : activePids) {
                        pidSet.add(pid);
                    }

                    long accumulatedPss = 0;
                    for (var chunk : CollectionUtils.chunked(16, CollectionUtils.toList(pidSet))) {
                        final var pattern = MemInfoParser.pidHeaderPattern;
                        var chunkResult = MemInfoParser.queryPss(CollectionUtils.toIntArray(chunk));
                        // If any chunk fails, the whole answer is an empty bundle rather than a
                        // partial sum.
                        if (chunkResult == null) return Bundle.EMPTY;
                        accumulatedPss += chunkResult;
                    }

                    totalPssKb = accumulatedPss;
                }

                // A failed single query also yields an empty bundle, so game_resident_pss appears
                // only when every query succeeded.
                if (totalPssKb == null) return Bundle.EMPTY;

                Bundle memoryBundle = new Bundle();
                memoryBundle.putLong("game_resident_pss", totalPssKb);
                return memoryBundle;
            }
        }

        // Unknown method names reach here. Callers other than gametools get SecurityException,
        // while gametools gets null and an error is logged.
        if (!Equality.areEqual(caller, "com.samsung.android.game.gametools")) {
            throw new SecurityException("Only Game Booster can access the monitor settings");
        }

        Logger.error("Unknown monitor settings method");
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        uri.getClass();
        // Writes through the table interface throw; settings change only through call().
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        uri.getClass();
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        uri.getClass();
        throw new UnsupportedOperationException();
    }

    /**
     * Applies the first recognised key in this order: item_bit, items_per_row, item_order,
     * peak_relative, gpu_peak_relative, show_in_capture. Later keys in the same bundle are
     * ignored, and a bundle with none of them only logs an error.
     */
    private void update(Context context, Bundle extras) {
        if (extras.containsKey("item_bit")) {
            var items = DisplayItem.ENTRIES;
            EntryIterator iterator = new EntryIterator(items);
            int matchCount = 0;
            DisplayItem match = null;
            // The requested bit must identify exactly one item.
            while (iterator.hasNext()) {
                DisplayItem item = (DisplayItem) iterator.next();
                // A second match clears the result and stops the scan. A bit shared by two items
                // therefore leaves match null, just like a bit no item has.
                if (item.id == extras.getInt("item_bit")) {
                    if (matchCount != 0) {
                        match = null;
                        break;
                    }
                    matchCount = 1;
                    match = item;
                }
            }

            // item_visible must accompany item_bit; without it nothing is changed and an error is
            // logged.
            if (match != null && extras.containsKey("item_visible")) {
                DisplaySettingsStore.INSTANCE.setItemVisible(context, match, extras.getBoolean("item_visible"));
            } else {
                Logger.error("Failed requirement.");
            }

            return;
        }

        if (extras.containsKey("items_per_row")) {
            // The row count is passed through without a range check here.
            DisplaySettingsStore.setItemsPerRow(context, extras.getInt("items_per_row"));
            return;
        }

        if (extras.containsKey("item_order")) {
            String orderString = extras.getString("item_order");
            if (orderString == null) {
                Logger.error("Required value was null.");
                return;
            }

            // The order is parsed from the whole bundle and accepted only if serializing it back
            // reproduces the input string exactly. Any string that does not survive that round
            // trip unchanged is rejected.
            var settings = DisplaySettingsStore.fromBundle(extras);
            var itemOrder = settings.itemOrder;

            if (DisplaySettingsStore.serializeItemOrder(itemOrder).equals(orderString)) {
                DisplaySettingsStore.setItemOrder(context, itemOrder);
            } else {
                Logger.error("Failed requirement.");
            }

            return;
        }

        if (extras.containsKey("peak_relative")) {
            var value = extras.getBoolean("peak_relative");
            // setFlag receives false here and for gpu_peak_relative, but true for show_in_capture.
            DisplaySettingsStore.setFlag(context, "peak_relative", false, value);
            return;
        }

        if (extras.containsKey("gpu_peak_relative")) {
            var value = extras.getBoolean("gpu_peak_relative");
            DisplaySettingsStore.setFlag(context, "gpu_peak_relative", false, value);
            return;
        }

        if (extras.containsKey("show_in_capture")) {
            var value = extras.getBoolean("show_in_capture");
            DisplaySettingsStore.setFlag(context, "show_in_capture", true, value);
            return;
        }

        Logger.error("Missing monitor setting");
    }
}
