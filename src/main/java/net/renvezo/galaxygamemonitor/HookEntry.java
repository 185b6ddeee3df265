/*
 * Xposed module entry point that installs per-process hooks in three host packages (gos, sdhms and
 * gametools) and hands its state from one module instance to the next across hot reloads.
 * onModuleLoaded records the process name, and onPackageReady hooks Application.attach with a
 * BootstrapInterceptor. Member lookups come from a DexKit-backed cache (DexKitCache, resolveDex),
 * and crash-guard state lives in a CrashStateStore. Before a reload, onHotReloading packs the
 * class loader, a per-process snapshot and sourceDir into an Object[] and releases resources.
 * After the reload, onHotReloaded reads the same slots, installs fresh hooks and only then unhooks
 * the old handles.
 */
package net.renvezo.galaxygamemonitor;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.UserManager;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import io.github.libxposed.api.XposedInterface;
import io.github.libxposed.api.XposedModule;
import io.github.libxposed.api.XposedModuleInterface;

import java.lang.invoke.VarHandle;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import app.core.MultiTaskRunnable;
import app.core.TaskCallable;
import app.core.CrashResult;
import app.core.ThermalSessionManager;
import app.core.DeferredTask;
import app.core.BoundMethodAction;
import app.core.DexKitFactory;
import app.core.Generation;
import app.core.CpuStatsReader;
import app.core.SdhmsThermalHook;
import app.core.GameBoosterQueries;
import app.core.ErrorWrapper;
import app.core.CrashStateStore;
import app.core.MonitorRegistration;
import app.core.MonitorResolver;
import app.core.Equality;
import app.core.DetachTask;
import app.core.ActionTask;
import app.core.SettingsObserver;
import app.core.HookEntryInterceptor;
import app.core.GameMonitorController;
import app.core.BatchLookup;
import app.core.CachedEntry;
import app.core.FrequencyController;
import app.core.CrashGuardSync;
import app.core.DexWorkerTask;
import app.core.MenuInterceptor;
import app.core.Unit;

import app.core.MenuPresenter;
import app.core.MonitorRequestInterceptor;
import app.core.BootstrapInterceptor;
import app.core.ArrayUtils;
import app.core.DexKitCache;
import app.core.CleanupTask;
import app.core.Failure;
import app.core.WorkerExecutor;
import app.core.BundleCallback;
import app.core.MonitorOverlay;
import app.core.CollectionUtils;
import app.core.EmptyResult;
import app.core.CollectionHelper;
import app.core.DisplaySettingsStore;
import app.core.GameToolsSettingsAttacher;
import app.core.MapUtils;
import app.core.RequestState;
import app.core.FeatureProbe;
import app.core.Pair;

/**
 * libxposed entry point: installs the Game Booster, GOS and SDHMS hooks and
 * carries their state across hot reloads.
 */
public final class HookEntry extends XposedModule {

    /**
     * Query table for the gametools process. onHotReloaded passes it to
     * DexKitCache.resolveFeatures and reads back the "gb_telemetry" and "gb_settings" sub-maps for
     * hookGosTelemetry and hookSettingsMenu. LinkedHashMap keeps the two keys in this order, and
     * resolveDex also answers in this order.
     */
    public static final LinkedHashMap dexKitQueries =
            MapUtils.linkedMapOf(new Pair[]{new Pair("gb_telemetry", new MonitorResolver(1, GameBoosterQueries.INSTANCE, GameBoosterQueries.class, "resolveTelemetry", "resolveTelemetry(Lorg/luckypray/dexkit/DexKitBridge;)Ljava/util/Map;", (byte)1)), new Pair("gb_settings", new MonitorResolver(1, GameBoosterQueries.INSTANCE, GameBoosterQueries.class, "resolveSettings", "resolveSettings(Lorg/luckypray/dexkit/DexKitBridge;)Ljava/util/Map;", (byte)2))});

    /**
     * Logs a marker line with the pid. Each onHotReloaded branch calls it only after the old hook
     * handles have been unhooked.
     */
    public static void logHotReload() {
        Log.i("GalaxyGameMonitor", "ONEUI_MODS_HOT_RELOAD package=net.example.galaxygamemonitor version=56 pid="
                + android.os.Process.myPid());
    }

    /**
     * Reflectively calls ActivityThread.currentApplication. A result that is not an Application,
     * including null, gives null. A thrown error goes through ErrorWrapper and, as a Failure, also
     * gives null. onHotReloaded uses it as the fallback when no Context was saved.
     */
    public static Application currentApplication() {
        try {
            Object result = Class.forName("android.app.ActivityThread")
                    .getDeclaredMethod("currentApplication")
                    .invoke(null);
            if (result instanceof Application) {
                return (Application) result;
            }
            return null;
        } catch (Throwable fail) {
            Object failure = ErrorWrapper.wrapFailure(fail);
            return (Application) (failure instanceof Failure ? null : failure);
        }
    }

    /**
     * Passed to every MonitorOverlay this module creates. onHotReloading marks it released and
     * detaches its pre-draw listener on the main looper.
     */
    public final GameMonitorController captureController;
    /**
     * onHotReloading sets its attached flag and posts CleanupTask variant 0 to it. After a
     * gametools reload, CleanupTask variant 1 is posted to it.
     */
    public final GameToolsSettingsAttacher settingsAttacher;
    /**
     * After a gametools reload, scheduleCheck is called on it with the restored context.
     * onHotReloading removes its pending checkTask from the handler and then posts a DetachTask.
     */
    public final GameMonitorController displaySettingsWatcher;
    /**
     * Keyed by the hooked requestWithJson Method, so hookSystemMonitor installs at most one hook
     * per method. onHotReloading walks the values to release each registration and unregister its
     * settings observer.
     */
    public final LinkedHashMap monitorRegistrations = new LinkedHashMap();
    /**
     * Created once by the first successful hookSystemMonitor and shared by later registrations.
     * Volatile because onHotReloading reads it to call stop().
     */
    public volatile MonitorOverlay telemetryMonitor;
    public SdhmsThermalHook sdhmsThermalHook;
    public FrequencyController gosPerformanceHooks;
    /**
     * Set from the load parameter in onModuleLoaded. onPackageReady compares package names against
     * it, and onHotReloading uses it to pick the snapshot layout.
     */
    public String processName;
    public Context context;
    public Class hookedClass;
    public MenuPresenter settingsMenuHook;
    public final AtomicBoolean attachHooked = new AtomicBoolean(false);
    public WorkerExecutor workerExecutor;
    public final AtomicReference pendingResult = new AtomicReference<>(null);
    /**
     * Holds the crash store opened by evaluateCrashGuard or initDexKit. onHotReloading cancels its
     * pending timeout before saving state.
     */
    public volatile CrashStateStore crashStore;
    /**
     * Set once a host package is matched or a hook is installed. onHotReloading saves state only
     * when it is non-null and otherwise returns false.
     */
    public volatile ClassLoader classLoader;
    /**
     * Set by onHotReloading under the instance lock, which hookSystemMonitor also holds. Once set,
     * no further requestWithJson hooks are installed on this instance.
     */
    public volatile boolean reloading;
    public volatile String sourceDir;

    /**
     * Builds three main-looper helpers before any hook exists. Each storeStoreFence keeps the
     * helper's field writes ordered before the write that publishes it into a final field, so
     * other threads that see the reference also see the handler and tasks. The queue's DetachTask
     * and SettingsObserver both point back to the queue, and the observer reuses the queue's
     * handler.
     */
    public HookEntry() {
        GameMonitorController controller = new GameMonitorController();
        controller.handler = new Handler(Looper.getMainLooper());
        controller.checkTask = DexKitFactory.lazyOf(new FeatureProbe((byte) 3));
        VarHandle.storeStoreFence();
        captureController = controller;
        GameToolsSettingsAttacher attacher = new GameToolsSettingsAttacher();
        attacher.handler = new Handler(Looper.getMainLooper());
        attacher.attachedViews = new WeakHashMap<>();
        VarHandle.storeStoreFence();
        settingsAttacher = attacher;
        GameMonitorController queue = new GameMonitorController();
        Handler handler = queue.handler = new Handler(Looper.getMainLooper());
        DetachTask checkTask = new DetachTask((byte) 0);
        checkTask.controller = queue;
        VarHandle.storeStoreFence();
        queue.checkTask = checkTask;
        queue.settingsObserver = new SettingsObserver(queue, handler, (byte) 0);
        VarHandle.storeStoreFence();
        displaySettingsWatcher = queue;
    }

    /**
     * Decides whether hooks may run in this process. It first evaluates the crash store with reset
     * epoch 0. If that is disallowed, it re-evaluates with the "guard_reset_epoch" from the
     * "crash_guard_status" provider. It returns false only when the result stays disallowed. Any
     * thrown error is logged and gives true, so a broken store does not block hooks.
     */
    public final boolean evaluateCrashGuard(Application application) {
        String current = this.processName;
        // processName from onModuleLoaded wins. The application's package name is used only when
        // it is still null.
        String packageName = current == null ? application.getPackageName() : current;
        Object outcome;
        try {
            CrashStateStore store = DexKitFactory.openCrashStore(application, packageName);
            crashStore = store;
            Generation generation = DexKitFactory.currentGeneration(application);
            List history = DexKitFactory.readCrashHistory(application);
            long now = System.currentTimeMillis();
            int pid = android.os.Process.myPid();
            CrashResult result = store.evaluate(generation, pid, now, history, 0L);
            if (!result.allowed) {
                Object epoch;
                try {
                    ContentResolver resolver = application.getContentResolver();
                    BaseBundle status = DisplaySettingsStore.callProvider(resolver, "crash_guard_status", null);
                    // A null bundle, a missing key or a provider error all give 0. With 0 the ">
                    // 0" test below fails, and the first, disallowed result stands.
                    epoch = status != null ? status.getLong("guard_reset_epoch", 0L) : 0L;
                } catch (Throwable fail) {
                    epoch = ErrorWrapper.wrapFailure(fail);
                }
                Long fallback = 0L;
                long resetEpoch = ((Number) (epoch instanceof Failure ? fallback : epoch)).longValue();
                if (resetEpoch > 0L) {
                    result = store.evaluate(generation, pid, now, history, resetEpoch);
                }
            }
            // Reports the result on its own thread for both outcomes; it is started before the
            // suppression return below.
            CrashGuardSync sync = new CrashGuardSync();
            sync.application = application;
            sync.guardState = result;
            sync.store = store;
            sync.guardTarget = generation;
            sync.userId = pid;
            VarHandle.storeStoreFence();
            new Thread(sync, "GameMonitorGuardReport").start();
            if (!result.allowed) {
                Log.w("GalaxyGameMonitor",
                        "CrashGuard suppressed hooks for " + packageName + " (crashes=" + result.crashCount + ", reason=" + result.reason + ")");
                return false;
            }
            // The pid timeout is scheduled only when hooks are allowed. onHotReloading cancels it
            // through crashStore.
            store.scheduleTimeout(pid);
            outcome = Boolean.TRUE;
        } catch (Throwable fail) {
            outcome = ErrorWrapper.wrapFailure(fail);
        }
        Throwable failure = ErrorWrapper.exceptionOrNull(outcome);
        if (failure != null) {
            Log.w("GalaxyGameMonitor", "CrashGuard evaluation failed for " + packageName + "; continuing safely", failure);
        }
        return (Boolean) (outcome instanceof Failure ? Boolean.TRUE : outcome);
    }

    /**
     * Runs on the new module instance. onModuleLoaded is called first so processName and
     * DexKitCache.appInfo are set again. Slot 0 of the saved state must be the ClassLoader;
     * without it nothing is installed and the old hooks stay in place. The slot layout per process
     * matches what onHotReloading writes.
     */
    @Override
    public void onHotReloaded(XposedModuleInterface.HotReloadedParam param) {
        ClassLoader classLoader;
        Context context;
        String sourceDir;
        onModuleLoaded(param);
        Object savedState = param.getSavedInstanceState();
        Object[] values = savedState instanceof Object[] ? (Object[]) savedState : null;
        if (values != null) {
            Object loaderValue = ArrayUtils.getOrNull(values, 0);
            classLoader = loaderValue instanceof ClassLoader ? (ClassLoader) loaderValue : null;
        } else {
            classLoader = null;
        }
        if (classLoader != null) {
            String processName = param.getProcessName();
            // The same ThermalSessionManager gate as onPackageReady. If it fails, the gos process
            // falls through with nothing reinstalled.
            if (Equality.areEqual(processName, "com.samsung.android.game.gos") && ThermalSessionManager.isAndroid17OrLater()) {
                Object snapshot = ArrayUtils.getOrNull(values, 1);
                Object[] gosSnapshot = snapshot instanceof Object[] ? (Object[]) snapshot : null;
                // The gos snapshot is [Context, Bundle]. It comes from
                // FrequencyController.stopAndSnapshot, or [context, null] when no controller
                // existed.
                Object contextValue = gosSnapshot != null ? ArrayUtils.getOrNull(gosSnapshot, 0) : null;
                context = contextValue instanceof Context ? (Context) contextValue : null;
                if (context == null) {
                    context = currentApplication();
                }
                Object storedValue = ArrayUtils.getOrNull(values, 2);
                String storedSource = storedValue instanceof String ? (String) storedValue : null;
                // The saved sourceDir is preferred. Otherwise the context's
                // ApplicationInfo.sourceDir is used, and with no context it is null.
                if (storedSource == null) {
                    sourceDir = context != null ? (context.getApplicationInfo() != null ? context.getApplicationInfo().sourceDir : null) : null;
                } else {
                    sourceDir = storedSource;
                }
                // The whole bindings map is passed; hookGosPerformance picks its "gos_ipm" entry.
                Map bindings = DexKitCache.resolveFeatures(context, sourceDir, FrequencyController.resolvers);
                FrequencyController controller = hookGosPerformance(classLoader, sourceDir, bindings);
                // A null controller means installation failed and was logged. The branch then ends
                // without unhooking the old handles or logging the reload marker.
                if (controller != null) {
                    if (context != null) {
                        Bundle restoredState;
                        restoredState = null;
                        if (gosSnapshot != null) {
                            Object bundleValue = ArrayUtils.getOrNull(gosSnapshot, 1);
                            restoredState = bundleValue instanceof Bundle ? (Bundle) bundleValue : null;
                        }
                        // Restores controller state from the Bundle and reopens the crash store
                        // only when a context is known. The old handles are unhooked either way.
                        controller.initialize(context, restoredState);
                        initDexKit(context, param.getProcessName());
                    }

                    // Old handles are removed only after the new hooks are installed, so there is
                    // no window with neither set active.
                    java.util.Iterator iterator = param.getOldHookHandles().iterator();
                    while (iterator.hasNext()) {
                        ((XposedInterface.HookHandle) iterator.next()).unhook();
                    }
                    logHotReload();
                    return;
                }
            } else if (Equality.areEqual(param.getProcessName(), "com.sec.android.sdhms")) {
                Object snapshot = ArrayUtils.getOrNull(values, 1);
                // The sdhms snapshot is [Context, Object[]]. It comes from
                // SdhmsThermalHook.stop, or [context, empty array] from onHotReloading.
                Object[] sdhmsSnapshot = snapshot instanceof Object[] ? (Object[]) snapshot : null;
                Object contextValue = sdhmsSnapshot != null ? ArrayUtils.getOrNull(sdhmsSnapshot, 0) : null;
                context = contextValue instanceof Context ? (Context) contextValue : null;
                if (context == null) {
                    context = currentApplication();
                }

                Object storedValue = ArrayUtils.getOrNull(values, 2);
                String storedSource = storedValue instanceof String ? (String) storedValue : null;
                if (storedSource == null) {
                    sourceDir = context != null ? (context.getApplicationInfo() != null ? context.getApplicationInfo().sourceDir : null) : null;
                } else {
                    sourceDir = storedSource;
                }
                Map bindings = DexKitCache.resolveFeatures(context, sourceDir, SdhmsThermalHook.RESOLVERS);
                SdhmsThermalHook hook = hookSdhmsThermal(classLoader, sourceDir, bindings);
                if (hook != null) {
                    Object nestedSnapshot = sdhmsSnapshot != null ? ArrayUtils.getOrNull(sdhmsSnapshot, 1) : null;
                    Object[] hookState = nestedSnapshot instanceof Object[] ? (Object[]) nestedSnapshot : null;
                    if (hookState == null) {
                        // Gives the deferred restore a non-null array even when the snapshot
                        // lacked one.
                        hookState = new Object[0];
                    }
                    Context targetContext;
                    // With no saved or current Application, the context is read through the hook's
                    // own reflective handles: the manager singleton's Context field.
                    // currentApplication is tried after that. Any failure there leads to
                    // currentApplication.
                    if (context == null) {
                        Object applicationValue;
                        try {
                            Object managerValue = hook.managerSingletonMethod.invoke(null);
                            Object managerContext = hook.managerContextField.get(managerValue);
                            applicationValue = managerContext instanceof Context ? (Context) managerContext : null;
                        } catch (Throwable fail) {
                            applicationValue = ErrorWrapper.wrapFailure(fail);
                        }
                        Context contextCandidate = applicationValue instanceof Failure ? null : (Context) applicationValue;
                        targetContext = contextCandidate != null ? contextCandidate : currentApplication();
                    } else {
                        targetContext = context;
                    }
                    if (targetContext != null) {
                        Handler handler = hook.handler;
                        // Hands the hook, context and saved state to the hook's handler, so the
                        // restore runs on that handler's looper, not on this thread. It is skipped
                        // when no context could be found.
                        MultiTaskRunnable deferred = new MultiTaskRunnable((byte)3);
                        deferred.first = hook;
                        deferred.second = targetContext;
                        deferred.third = hookState;
                        VarHandle.storeStoreFence();
                        handler.post(deferred);
                    }
                    // Uses the saved or current context, not the one read from the manager, so the
                    // crash store may stay unopened when only the manager's context exists.
                    if (context != null) {
                        initDexKit(context, param.getProcessName());
                    }

                    Iterator iterator = param.getOldHookHandles().iterator();
                    while (iterator.hasNext()) {
                        ((XposedInterface.HookHandle) iterator.next()).unhook();
                    }
                    logHotReload();
                    return;
                }
            } else if (Equality.areEqual(param.getProcessName(), "com.samsung.android.game.gametools")) {
                Class monitorClass = null;
                // The gametools layout is [loader, context, hookedClass, WeakReference of
                // activity, sourceDir]; the source dir sits at slot 4.
                Object contextValue = ArrayUtils.getOrNull(values, 1);
                context = contextValue instanceof Context ? (Context) contextValue : null;
                if (context == null) {
                    context = currentApplication();
                }
                Object storedValue = ArrayUtils.getOrNull(values, 4);
                String gbSource = storedValue instanceof String ? (String) storedValue : null;
                if (gbSource == null) {
                    gbSource = context != null ? (context.getApplicationInfo() != null ? context.getApplicationInfo().sourceDir : null) : null;
                }
                Map bindings = DexKitCache.resolveFeatures(context, gbSource, dexKitQueries);
                // The settings-menu and window hooks and the state restore run only when the
                // telemetry hook is installed. Otherwise nothing more happens and the old hooks
                // stay.
                if (hookGosTelemetry(classLoader, (Map) bindings.get("gb_telemetry"))) {
                    hookSettingsMenu(classLoader, (Map) bindings.get("gb_settings"));
                    hookWindowCapture();
                    GameToolsSettingsAttacher hub = settingsAttacher;
                    CleanupTask cleanup = new CleanupTask((byte)1);
                    cleanup.owner = hub;
                    VarHandle.storeStoreFence();
                    hub.runOnMainThread(cleanup);
                    // The reference was taken from settingsMenuHook.activityRef. The activity may
                    // have been collected, and then no menu task is posted.
                    Object refValue = ArrayUtils.getOrNull(values, 3);
                    WeakReference ref = refValue instanceof WeakReference ? (WeakReference) refValue : null;
                    Object activityValue = ref != null ? ref.get() : null;
                    Activity activity = activityValue instanceof Activity ? (Activity) activityValue : null;

                    if (activity != null) {
                        MenuPresenter presenter = settingsMenuHook;
                        if (presenter != null) {
                            ActionTask task = new ActionTask((byte)0);
                            task.owner = presenter;
                            task.host = activity;
                            VarHandle.storeStoreFence();
                            presenter.runOnMainThread(task);
                        }
                    }

                    // The class hookSystemMonitor hooked in the previous instance; hooking it
                    // again here gives an early request hook without waiting for the service to
                    // reconnect.
                    Object classValue = ArrayUtils.getOrNull(values, 2);
                    if (classValue instanceof Class) {
                        monitorClass = (Class) classValue;
                    }

                    if (context != null) {
                        displaySettingsWatcher.scheduleCheck(context);
                        initDexKit(context, param.getProcessName());
                        // hookSystemMonitor rethrows reflection errors unchecked, so they are
                        // caught here. A false result or a failure returns before the old handles
                        // are unhooked and before the reload marker is logged.
                        if (monitorClass != null) {
                            Object started;
                            try {
                                started = hookSystemMonitor(monitorClass, context);
                            } catch (Throwable fail) {
                                started = ErrorWrapper.wrapFailure(fail);
                            }
                            Throwable failure = ErrorWrapper.exceptionOrNull(started);
                            if (failure != null) {
                                Log.w("GalaxyGameMonitor",
                                        "Waiting for Game Booster to reconnect its telemetry service", failure);
                            }
                            if (!(Boolean) (started instanceof Failure ? Boolean.FALSE : started)) {
                                return;
                            }
                        }
                    }

                    Iterator iterator = param.getOldHookHandles().iterator();
                    while (iterator.hasNext()) {
                        ((XposedInterface.HookHandle) iterator.next()).unhook();
                    }
                    logHotReload();
                }
            }
        }
    }

    /**
     * Synchronized on the instance like hookSystemMonitor, so a request hook cannot be installed
     * between setting reloading and saving state. It returns false when no class loader was
     * captured. Otherwise it writes the per-process snapshot, releases resources and returns true.
     */
    public synchronized boolean onHotReloading(XposedModuleInterface.HotReloadingParam param) {
        ClassLoader loader = classLoader;
        if (loader != null) {
            String sourceDir = this.sourceDir;
            if (sourceDir == null) {
                sourceDir = (String) (context != null ? (String) (context.getApplicationInfo() != null ? context.getApplicationInfo().sourceDir : null) : null);
            }

            CrashStateStore dexKit = crashStore;
            if (dexKit != null) {
                dexKit.cancelPendingTimeout();
            }
            reloading = true;
            if (Equality.areEqual(processName, "com.samsung.android.game.gos")) {
                FrequencyController controller = gosPerformanceHooks;
                // Layout [loader, [Context, Bundle], sourceDir], as read back by the gos branch of
                // onHotReloaded.
                param.setSavedInstanceState(new Object[]{loader, controller != null ? controller.stopAndSnapshot() : new Context[]{context, null}, sourceDir});
                return true;
            } else if (Equality.areEqual(processName, "com.sec.android.sdhms")) {
                SdhmsThermalHook hook = sdhmsThermalHook;
                // Layout [loader, [Context, Object[]], sourceDir], as read back by the sdhms
                // branch.
                param.setSavedInstanceState(new Object[]{loader, hook != null ? hook.stop() : new Object[]{context, new Object[0]}, sourceDir});
                return true;
            } else {
                // Any process other than gos and sdhms uses the gametools layout. The activity
                // reference is null when the settings hook was never installed.
                param.setSavedInstanceState(new Object[]{loader, context, hookedClass, settingsMenuHook != null ? settingsMenuHook.activityRef : null, sourceDir});

                Iterator iterator = ((Collection) monitorRegistrations.values()).iterator();
                while (iterator.hasNext()) {
                    MonitorRegistration registration = (MonitorRegistration) iterator.next();
                    // The released flag and the observer state are changed under the
                    // registration's lock. observerRegistered is cleared before unregistering, so
                    // a registration is unregistered at most once, and an unregister error is
                    // swallowed.
                    synchronized (registration) {
                        registration.released = true;
                        if (registration.observerRegistered) {
                            registration.observerRegistered = false;
                            try {
                                registration.contentResolver.unregisterContentObserver(registration.settingsObserver);
                            } catch (Throwable fail) {
                                ErrorWrapper.wrapFailure(fail);
                            }
                        }
                    }
                }
                if (telemetryMonitor != null) {
                    telemetryMonitor.stop();
                }
                // The presenter is marked released before its TaskCallable is posted, so
                // main-thread work that checks the flag sees it.
                if (settingsMenuHook != null) {
                    MenuPresenter observers = settingsMenuHook;
                    observers.released = true;
                    TaskCallable activeView = new TaskCallable((byte)4);
                    activeView.target = observers;
                    VarHandle.storeStoreFence();
                    observers.runOnMainThread(activeView);
                }

                GameToolsSettingsAttacher monitor = settingsAttacher;
                monitor.attached = true;
                CleanupTask cleanup = new CleanupTask((byte)0);
                cleanup.owner = monitor;
                VarHandle.storeStoreFence();
                monitor.runOnMainThread(cleanup);

                GameMonitorController worker = displaySettingsWatcher;
                worker.released = true;
                Handler handler = worker.handler;
                // Drops a check still waiting on the handler before posting the detach, so a stale
                // check cannot run after it.
                handler.removeCallbacks((DetachTask) worker.checkTask);
                DetachTask detachTask = new DetachTask((byte)1);
                detachTask.controller = worker;
                VarHandle.storeStoreFence();
                worker.handler.post(detachTask);

                WorkerExecutor executor = workerExecutor;
                if (executor != null) {
                    // shutdownNow is called under the executor's own lock.
                    synchronized (executor) {
                        executor.pool.shutdownNow();
                    }
                }

                GameMonitorController preDraw = captureController;
                preDraw.released = true;
                // Detaches at once on the main looper, otherwise posts a DeferredTask to the
                // main-looper handler. Both paths return true.
                if (Equality.areEqual(Looper.myLooper(), Looper.getMainLooper())) {
                    preDraw.detachPreDrawListener();
                    return true;
                } else {
                    DeferredTask deferred = new DeferredTask((byte)12);
                    deferred.target = preDraw;
                    VarHandle.storeStoreFence();

                    preDraw.handler.post(deferred);
                    return true;
                }
            }
        } else {
            return false;
        }
    }


    /**
     * Also runs again at the start of onHotReloaded. A failure to read the module's
     * ApplicationInfo is swallowed and leaves DexKitCache.appInfo unchanged.
     */
    public void onModuleLoaded(XposedModuleInterface.ModuleLoadedParam param) {
        this.processName = param.getProcessName();
        try {
            ApplicationInfo applicationInfo = this.getModuleApplicationInfo();
            DexKitCache.appInfo = applicationInfo;
        } catch (Throwable fail) {
            ErrorWrapper.wrapFailure(fail);
        }

    }

    public void onPackageReady(XposedModuleInterface.PackageReadyParam packageParam) {
        // Only the first package loaded into the process and named like the process is handled.
        // Other packages sharing the process are ignored.
        if (packageParam.isFirstPackage() && Equality.areEqual(packageParam.getPackageName(), processName)) {
            // Stored for every matching package, even one with no branch below, so onHotReloading
            // can still save state for it.
            classLoader = packageParam.getClassLoader();
            BootstrapInterceptor bootstrap;
            // Each known package gets an Application.attach hook with its own id and
            // BootstrapInterceptor variant. For gos this depends on the ThermalSessionManager
            // check.
            if (Equality.areEqual(packageParam.getPackageName(), "com.samsung.android.game.gos")) {
                if (ThermalSessionManager.isAndroid17OrLater()) {
                    bootstrap = new BootstrapInterceptor((byte)0);
                    bootstrap.module = this;
                    bootstrap.packageParam = packageParam;
                    VarHandle.storeStoreFence();
                    hookApplicationAttach("gos-dexkit-bootstrap", bootstrap);
                }
            } else if (Equality.areEqual(packageParam.getPackageName(), "com.sec.android.sdhms")) {
                LinkedHashMap resolvers = SdhmsThermalHook.RESOLVERS;
                bootstrap = new BootstrapInterceptor((byte)1);
                bootstrap.module = this;
                bootstrap.packageParam = packageParam;
                VarHandle.storeStoreFence();
                hookApplicationAttach("sdhms-dexkit-bootstrap", bootstrap);
            } else if (Equality.areEqual(packageParam.getPackageName(), "com.samsung.android.game.gametools")) {
                bootstrap = new BootstrapInterceptor((byte)2);
                bootstrap.module = this;
                bootstrap.packageParam = packageParam;
                VarHandle.storeStoreFence();
                hookApplicationAttach("gb-dexkit-bootstrap", bootstrap);
            }

        }
    }

    /**
     * Hooks Application.attach(Context) with HookEntryInterceptor variant 1, which receives this
     * module, a fresh AtomicBoolean for this hook alone and the callback. A reflection or hook
     * failure is logged with the id and not thrown.
     */
    public final void hookApplicationAttach(String id, BundleCallback callback) {
        AtomicBoolean attached = new AtomicBoolean(false);
        Object outcome;
        try {
            XposedInterface.HookBuilder builder = this.hook(Application.class.getDeclaredMethod("attach", Context.class)).setId(id);
            HookEntryInterceptor interceptor = new HookEntryInterceptor((byte)1);
            interceptor.module = this;
            interceptor.first = attached;
            interceptor.second = callback;
            VarHandle.storeStoreFence();
            outcome = builder.intercept(interceptor);
        } catch (Throwable fail) {
            outcome = ErrorWrapper.wrapFailure(fail);
        }
        Throwable failure = ErrorWrapper.exceptionOrNull(outcome);
        if (failure != null) {
            Log.w("GalaxyGameMonitor", "Could not hook Application.attach (" + id + ")", failure);
        }
    }

    /**
     * The module fields are set only after installHooks returns. A failed install is logged, gives
     * null and leaves sdhmsThermalHook untouched, which onHotReloading's null check relies on.
     */
    public final SdhmsThermalHook hookSdhmsThermal(ClassLoader hostLoader, String sourceDir, Map queries) {
        Object outcome;
        try {
            SdhmsThermalHook hook = new SdhmsThermalHook(this, hostLoader, queries);
            outcome = hook;
            hook.installHooks();
            classLoader = hostLoader;
            this.sourceDir = sourceDir;
            this.sdhmsThermalHook = hook;
        } catch (Throwable fail) {
            outcome = ErrorWrapper.wrapFailure(fail);
        }
        Throwable failure = ErrorWrapper.exceptionOrNull(outcome);
        if (failure != null) {
            Log.w("GalaxyGameMonitor", "SDHMS thermal hooks unavailable", failure);
        }
        return (SdhmsThermalHook) (outcome instanceof Failure ? null : outcome);
    }

    /**
     * Same pattern as hookSdhmsThermal. The "gos_ipm" sub-map may be null when the cache has no
     * entry for it.
     */
    public final FrequencyController hookGosPerformance(ClassLoader hostLoader, String sourceDir, Map queries) {
        Object outcome;
        try {
            FrequencyController controller = new FrequencyController(this);
            outcome = controller;
            controller.installHooks(hostLoader, (Map)queries.get("gos_ipm"));
            this.classLoader = hostLoader;
            this.sourceDir = sourceDir;
            this.gosPerformanceHooks = controller;
        } catch (Throwable fail) {
            outcome = ErrorWrapper.wrapFailure(fail);
        }
        Throwable failure = ErrorWrapper.exceptionOrNull(outcome);
        if (failure != null) {
            Log.w("GalaxyGameMonitor", "GOS performance hooks unavailable", failure);
        }
        return (FrequencyController) (outcome instanceof Failure ? null : outcome);
    }

    /**
     * Class names come from the resolved map, with fixed names as defaults when the map or a key
     * is missing. Each structural check throws, so any mismatch ends in a logged warning and
     * false. The hook on onServiceConnected receives the interface-typed field and the Context
     * field.
     */
    public final boolean hookGosTelemetry(ClassLoader hostLoader, Map queries) {
        Object outcome;
        try {
            String managerName;
            if (queries == null || (managerName = (String) queries.get("managerClass")) == null) {
                managerName = "com.samsung.android.game.gametools.data.GOSBindingManager";
            }
            String interfaceName;
            if (queries == null || (interfaceName = (String) queries.get("gosInterface")) == null) {
                interfaceName = "com.samsung.android.game.gos.IGosService";
            }
            Class managerClass = hostLoader.loadClass(managerName);
            Class gosInterface = hostLoader.loadClass(interfaceName);
            // The manager must be a ServiceConnection, and the interface must be an IInterface
            // interface whose requestWithJson(String, String) returns String.
            if (!ServiceConnection.class.isAssignableFrom(managerClass)) {
                throw new IllegalStateException("Check failed.");
            }
            if (!gosInterface.isInterface() || !IInterface.class.isAssignableFrom(gosInterface)) {
                throw new IllegalStateException("Check failed.");
            }
            if (!Equality.areEqual(gosInterface.getMethod("requestWithJson", String.class, String.class).getReturnType(), String.class)) {
                throw new IllegalStateException("Check failed.");
            }
            // The manager must hold exactly one instance field of the GOS interface type.
            Field[] fields = managerClass.getDeclaredFields();
            Field telemetryField = null;
            boolean found = false;
            for (Field field : fields) {
                if (Equality.areEqual(field.getType(), gosInterface) && !Modifier.isStatic(field.getModifiers())) {
                    // A second matching field throws. For example, two non-static fields of the
                    // interface type give an IllegalArgumentException and a false result.
                    if (found) {
                        throw new IllegalArgumentException("Array contains more than one matching element.");
                    }
                    found = true;
                    telemetryField = field;
                }
            }
            if (!found) {
                throw new NoSuchElementException("Array contains no element matching the predicate.");
            }
            telemetryField.setAccessible(true);
            // ...and exactly one instance field of type Context.
            fields = managerClass.getDeclaredFields();
            Field contextField = null;
            found = false;
            for (Field field : fields) {
                if (Equality.areEqual(field.getType(), Context.class) && !Modifier.isStatic(field.getModifiers())) {
                    if (found) {
                        throw new IllegalArgumentException("Array contains more than one matching element.");
                    }
                    found = true;
                    contextField = field;
                }
            }
            if (!found) {
                throw new NoSuchElementException("Array contains no element matching the predicate.");
            }
            contextField.setAccessible(true);
            Method connected = managerClass.getDeclaredMethod("onServiceConnected", ComponentName.class, IBinder.class);
            // Only a void, non-static onServiceConnected(ComponentName, IBinder) is hooked.
            if (!Equality.areEqual(connected.getReturnType(), void.class) || Modifier.isStatic(connected.getModifiers())) {
                throw new IllegalStateException("Check failed.");
            }
            XposedInterface.HookBuilder builder = this.hook(connected).setId("gos-connected");
            HookEntryInterceptor interceptor = new HookEntryInterceptor((byte)0);
            interceptor.module = this;
            interceptor.first = telemetryField;
            interceptor.second = contextField;
            VarHandle.storeStoreFence();
            builder.intercept(interceptor);
            // Set only after intercept succeeds, so a failed hook leaves classLoader as it was.
            classLoader = hostLoader;
            outcome = Unit.INSTANCE;
        } catch (Throwable fail) {
            outcome = ErrorWrapper.wrapFailure(fail);
        }
        Throwable failure = ErrorWrapper.exceptionOrNull(outcome);
        if (failure != null) {
            Log.w("GalaxyGameMonitor", "Game Booster telemetry interface unavailable", failure);
        }
        return !(outcome instanceof Failure);
    }

    /**
     * Returns false while a reload is in progress or when requestWithJson is not a non-static
     * String method. It returns true without a second hook when the Method is already registered.
     * Errors escape unchecked through sneakyThrow, so callers must catch Throwable.
     */
    public final synchronized boolean hookSystemMonitor(Class targetClass, Context context) {
        try {
            if (reloading) {
                return false;
            }
            Method request = targetClass.getDeclaredMethod("requestWithJson", String.class, String.class);
            if (Equality.areEqual(request.getReturnType(), String.class) && !Modifier.isStatic(request.getModifiers())) {
                if (monitorRegistrations.containsKey(request)) {
                    return true;
                }
                // Each registration gets its own CPU stats reader and settings observer. The
                // overlay and worker executor are created once and shared.
                CpuStatsReader cpuStats = new CpuStatsReader(context);
                BoundMethodAction resetCpuSample = new BoundMethodAction(0, cpuStats, CpuStatsReader.class, "resetCpuSample", "resetCpuSample()V", (byte)5);
                MonitorRegistration registration = new MonitorRegistration();
                registration.resetCpuSample = resetCpuSample;
                registration.contentResolver = context.getContentResolver();
                registration.settings = DisplaySettingsStore.DEFAULT_SETTINGS;
                registration.settingsObserver = new SettingsObserver(registration);
                VarHandle.storeStoreFence();
                // getSystemService may return null, and the interceptor then receives null.
                UserManager userManager = context.getSystemService(UserManager.class);
                MonitorOverlay monitor = telemetryMonitor;
                if (monitor == null) {
                    GameMonitorController controller = captureController;
                    monitor = new MonitorOverlay(context, controller);
                    telemetryMonitor = monitor;
                }

                WorkerExecutor executor = workerExecutor;
                if (executor == null) {
                    executor = new WorkerExecutor(context);
                    workerExecutor = executor;
                }

                RequestState myState = new RequestState();
                XposedInterface.HookBuilder builder = this.hook(request).setId("gos-monitor-request");
                MonitorRequestInterceptor interceptor = new MonitorRequestInterceptor();
                interceptor.module = this;
                interceptor.requestState = myState;
                interceptor.userManager = userManager;
                interceptor.registration = registration;
                interceptor.overlay = monitor;
                interceptor.cpuStats = cpuStats;
                interceptor.executor = executor;
                VarHandle.storeStoreFence();
                builder.intercept(interceptor);
                // The registration is recorded only after intercept succeeds, so a failed hook can
                // be retried later for the same Method.
                monitorRegistrations.put(request, registration);
                // context and hookedClass are what onHotReloading saves in slots 1 and 2 for the
                // next instance.
                this.context = context;
                hookedClass = targetClass;
                Log.i("GalaxyGameMonitor", "Game Booster system-monitor hook installed");
                return true;
            }
            return false;
        } catch (Throwable fail) {
            throw sneakyThrow(fail);
        }
    }

    /**
     * Hooks onResume of the settings activity with a MenuPresenter. The presenter gets the Toolbar
     * class, a main-looper handler, a View.generateViewId id that does not clash with resource
     * ids, and a weak map of tracked views. settingsMenuHook is set only after the hook is
     * installed.
     */
    public final void hookSettingsMenu(ClassLoader hostLoader, Map queries) {
        Object outcome;
        try {
            String activityName;
            if (queries == null || (activityName = (String) queries.get("activityClass")) == null) {
                activityName = "com.samsung.android.game.gametools.setting.ui.SettingGameBoosterMainActivity";
            }
            Class activityClass = hostLoader.loadClass(activityName);
            Class toolbarClass = hostLoader.loadClass("androidx.appcompat.widget.Toolbar");
            MenuPresenter presenterField = new MenuPresenter();
            presenterField.toolbarClass = toolbarClass;

            Handler mainHandler = new Handler(Looper.getMainLooper());
            presenterField.handler = mainHandler;
            presenterField.menuItemId = View.generateViewId();
            presenterField.trackedViews = new WeakHashMap();
            VarHandle.storeStoreFence();
            // The activity class must be an Activity, and the Toolbar must be a ViewGroup whose
            // getMenu returns Menu. Otherwise the hook is skipped and a warning is logged.
            if (!Activity.class.isAssignableFrom(activityClass)) {
                throw new IllegalStateException("Check failed.");
            } else if (!ViewGroup.class.isAssignableFrom(toolbarClass)) {
                throw new IllegalStateException("Check failed.");
            } else if (!Equality.areEqual(toolbarClass.getMethod("getMenu").getReturnType(), Menu.class)) {
                throw new IllegalStateException("Check failed.");
            }
            Method method = activityClass.getDeclaredMethod("onResume");
            if (!Equality.areEqual(method.getReturnType(), void.class) || Modifier.isStatic(method.getModifiers())) {
                throw new IllegalStateException("Check failed.");
            }
            XposedInterface.HookBuilder builder = this.hook(method).setId("monitor-settings-menu");
            MenuInterceptor interceptor = new MenuInterceptor((byte)1);
            interceptor.target = presenterField;
            VarHandle.storeStoreFence();
            builder.intercept(interceptor);
            settingsMenuHook = presenterField;
            outcome = Unit.INSTANCE;
        } catch (Throwable fail) {
            outcome = ErrorWrapper.wrapFailure(fail);
        }
        Throwable failure = ErrorWrapper.exceptionOrNull(outcome);
        if (failure != null) {
            Log.w("GalaxyGameMonitor", "Game Booster settings hook unavailable", failure);
        }
    }

    /**
     * Hooks WindowManagerImpl.addView(View, LayoutParams) with MenuInterceptor variant 0, which is
     * given this module. A void, non-static signature is required, and any failure is only logged.
     */
    public final void hookWindowCapture() {
        Object outcome;
        try {
            Method method = Class.forName("android.view.WindowManagerImpl")
                    .getDeclaredMethod("addView", View.class, ViewGroup.LayoutParams.class);
            if (!Equality.areEqual(method.getReturnType(), void.class) || Modifier.isStatic(method.getModifiers())) {
                throw new IllegalStateException("Check failed.");
            }
            XposedInterface.HookBuilder builder = this.hook(method).setId("monitor-capture-window");
            MenuInterceptor interceptor = new MenuInterceptor((byte)0);
            interceptor.target = this;
            VarHandle.storeStoreFence();
            outcome = builder.intercept(interceptor);
        } catch (Throwable fail) {
            outcome = ErrorWrapper.wrapFailure(fail);
        }
        Throwable failure = ErrorWrapper.exceptionOrNull(outcome);
        if (failure != null) {
            Log.w("GalaxyGameMonitor", "Game Booster window hook unavailable", failure);
        }
    }

    /**
     * Used after a hot reload in place of evaluateCrashGuard. It opens a new store and schedules
     * the pid timeout without evaluating crash history. A failure leaves crashStore as it was
     * or partly set, and is swallowed.
     */
    public final void initDexKit(Context context, String processName) {
        try {
            crashStore = DexKitFactory.openCrashStore(context, processName);
            crashStore.scheduleTimeout(android.os.Process.myPid());
        } catch (Throwable fail) {
            ErrorWrapper.wrapFailure(fail);
        }
    }

    /**
     * Answers through the callback in one of three ways. A null lookup gives EmptyResult. A fully
     * cached batch is answered synchronously on the calling thread. Otherwise a
     * "GameMonitorDexWorker" thread resolves the uncached features and delivers from that thread.
     */
    public final void resolveDex(Application context, String processName, LinkedHashMap queries, BundleCallback callback) {
        BatchLookup batch = DexKitCache.buildLookup(context, processName, CollectionUtils.toList(queries.keySet()));
        if (batch == null) {
            callback.deliver(EmptyResult.INSTANCE);
        } else if (batch.uncachedFeatures.isEmpty()) {
            // Everything is cached: answer synchronously, mapping entries that are not ready to null.
            Iterable keys = queries.keySet();
            int capacity = MapUtils.mapCapacity(CollectionHelper.sizeOf(keys));
            // Pre-sized from the key count with a floor of 16. For example, the two dexKitQueries
            // keys give a map of capacity 16.
            Map results = new LinkedHashMap(capacity < 16 ? 16 : capacity);
            for (Object key : keys) {
                CachedEntry entry = (CachedEntry) batch.cached.get((String) key);
                // Every query key is present in the result. A missing entry, or one whose state is
                // not "ready", maps to null.
                results.put(key, entry != null ? entry.state.equals("ready") ? entry.bindings : null : null);
            }

            callback.deliver(results);
        } else {
            DexWorkerTask worker = new DexWorkerTask();
            worker.module = this;
            worker.application = context;
            worker.batch = batch;
            worker.queries = queries;
            worker.callback = callback;
            VarHandle.storeStoreFence();
            (new Thread(worker, "GameMonitorDexWorker")).start();
        }
    }

    /**
     * The cast to T is erased, so a checked Throwable passes through without being declared. The
     * RuntimeException return type lets callers write "throw sneakyThrow(e)", and the method never
     * returns normally.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
