/*
 * Sits between a game's frequency requests and a system frequency binder service, and keeps a
 * shared session state with a companion content provider. initialize restores requests saved by
 * stopAndSnapshot, looks up the service, registers a settings observer and a screen receiver, and
 * posts the update task to the main-thread handler. installHooks attaches interceptors to
 * BinderProxy.transact, Application.attach and a game monitor's start and stop methods. refresh
 * reads whether a game is active, builds a GosState from the recorded requests, reports it to the
 * provider, and applies the bypass flags it gets back by resending each request with some
 * resources removed. Request and flag state is read and changed under lock.
 */
package app.core;

import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.BaseBundle;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.Process;
import android.os.RemoteException;
import android.os.UserManager;
import android.util.Log;

import io.github.libxposed.api.XposedInterface;
import io.github.libxposed.api.XposedModule;

import java.lang.invoke.VarHandle;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import net.renvezo.galaxygamemonitor.HookEntry;

public final class FrequencyController {
    /**
     * Registry with one entry, keyed gos_ipm, wrapping the resolveIpm method of IpmResolver;
     * installHooks reads the keys ipmClass, startMethod, stopMethod and shouldRunField from a name
     * map.
     */
    public static final LinkedHashMap resolvers = MapUtils.toMap(new Pair[]{new Pair("gos_ipm", new MonitorResolver(1, IpmResolver.INSTANCE, IpmResolver.class, "resolveIpm", "resolveIpm(Lorg/luckypray/dexkit/DexKitBridge;)Ljava/util/Map;", (byte) 0))});
    public Context appContext;
    /**
     * Set when the first CPU-max request is filtered while the cpu bypass is on. Cleared when that
     * bypass turns off or the game ends, and only reported as matched while the cpu flag is still
     * set.
     */
    public boolean cpuMaxFiltered;
    public boolean gameActive;
    public boolean gpuMaxFiltered;
    /**
     * Stays null when the reflective lookup in initialize fails or returns something that is not
     * an IBinder.
     */
    public volatile IBinder frequencyService;
    /**
     * refresh may skip re-reporting an unchanged state only while this is true.
     */
    public volatile boolean gpuObserverRegistered;
    public BypassFlags bypassFlags;
    public SettingsReader settingsReader;
    /**
     * Once true, initialize, setGameActive, scheduleUpdate and refresh stop early; the shown code
     * never clears it.
     */
    public boolean shutdown;
    public final SettingsObserver settingsObserver;
    /**
     * Requests keyed by their token, in insertion order; a repeated token replaces the earlier
     * entry.
     */
    public final LinkedHashMap requests;
    /**
     * Set to TRUE on the current thread only while sendRequest builds and sends its parcel, and
     * removed in its finally block.
     */
    public final ThreadLocal inTransaction;
    public final Object lock;
    public final Handler handler;
    public final ScreenReceiver screenReceiver;
    /**
     * Local binder sent as gos_token with every session report.
     */
    public final Binder token;
    public final UpdateTask updateTask;
    public final HookEntry module;
    /**
     * Transaction codes read by reflection in installHooks; sendRequest uses them, so the hooks
     * must be installed before any request is resent.
     */
    public int acquireTransaction;
    public int releaseTransaction;
    public ProviderLink gpuProviderLink;
    /**
     * Last session handed to the provider. refresh compares against it to skip a report, and
     * unlinkProvider clears it to force the next one.
     */
    public GosState lastState;
    public boolean npuMaxFiltered;

    public FrequencyController(HookEntry module) {
        this.module = module;
        // Bound to the main looper, so every posted update runs on the main thread.
        this.handler = new Handler(Looper.getMainLooper());
        this.requests = new LinkedHashMap();
        this.inTransaction = new ThreadLocal();
        this.lock = new Object();
        this.settingsObserver = new SettingsObserver(this, this.handler, (byte) 2);
        UpdateTask updateTask = new UpdateTask((byte) 1);
        updateTask.owner = this;
        // Orders the owner write before the task is published through the final field, so other
        // threads never see a task with no owner.
        VarHandle.storeStoreFence();
        this.updateTask = updateTask;
        this.token = new Binder();
        this.screenReceiver = new ScreenReceiver(this, (byte) 1);
        // All bypasses start off; applyBypass compares against this value to decide whether
        // requests need resending.
        this.bypassFlags = new BypassFlags(false, false, false);
    }

    /**
     * Runs only for the system user and only once: a second call with appContext already set, or
     * any call after shutdown, returns without registering anything again.
     */
    public final void initialize(Context context, Bundle bundle) {
        UserManager userManager = (UserManager) context.getSystemService(UserManager.class);
        if (userManager != null && userManager.isSystemUser()) {
            synchronized (this.lock) {
                if (!this.shutdown) {
                    if (this.appContext != null) {
                        return;
                    }
                    Context applicationContext = context.getApplicationContext();
                    if (applicationContext == null) {
                        // Falls back to the given context when it has no application context.
                        applicationContext = context;
                    }
                    this.appContext = applicationContext;
                    this.settingsReader = new SettingsReader(applicationContext);
                    // A missing bundle means no game and no restored requests.
                    this.gameActive = bundle != null ? bundle.getBoolean("game_active") : false;
                    if (bundle != null) {
                        // Entries missing a binder, a tag or a resources array are skipped. For a
                        // repeated token, the later entry wins.
                        Iterable parcelableArrayList = bundle.getParcelableArrayList("requests", Bundle.class);
                        if (parcelableArrayList != null) {
                            for (Bundle bundle2 : (Iterable<Bundle>) parcelableArrayList) {
                                IBinder binder = bundle2.getBinder("binder");
                                if (binder != null) {
                                    String string = bundle2.getString("tag");
                                    if (string != null) {
                                        int[] intArray = bundle2.getIntArray("resources");
                                        if (intArray != null) {
                                            int i = bundle2.getInt("token");
                                            this.requests.put(Integer.valueOf(i), new FrequencyRequest(binder, i, string, bundle2.getInt("hint"), intArray));
                                        }
                                    }
                                }
                            }
                        }
                    }
                } else {
                    return;
                }
            }
            Object service;
            try {
                // The service is looked up by name through the hidden ServiceManager via
                // reflection. A failure is wrapped rather than thrown, so initialization carries
                // on.
                Object found = Class.forName("android.os.ServiceManager").getDeclaredMethod("getService", String.class).invoke(null, "CustomFrequencyManagerService");
                service = found instanceof IBinder ? (IBinder) found : null;
            } catch (Throwable th) {
                service = ErrorWrapper.createFailure(th);
            }
            Throwable exceptionOrNull = ErrorWrapper.exceptionOrNull(service);
            if (exceptionOrNull != null) {
                Log.w("GalaxyGameMonitor", "Could not resolve Samsung's frequency service", exceptionOrNull);
            }
            // A Failure result becomes null here, so later code only has to test for null.
            this.frequencyService = (IBinder) (!(service instanceof Failure) ? service : null);
            Object observerResult;
            try {
                // Watches the GPU performance setting URI. Only success sets
                // gpuObserverRegistered, which refresh's skip path depends on.
                context.getContentResolver().registerContentObserver(ThermalSessionManager.gpuPerformanceUri, false, this.settingsObserver);
                observerResult = Unit.INSTANCE;
            } catch (Throwable th) {
                observerResult = ErrorWrapper.createFailure(th);
            }
            Throwable exceptionOrNull2 = ErrorWrapper.exceptionOrNull(observerResult);
            if (exceptionOrNull2 != null) {
                Log.w("GalaxyGameMonitor", "Could not observe GPU performance settings", exceptionOrNull2);
            }
            this.gpuObserverRegistered = !(observerResult instanceof Failure);
            Object result;
            try {
                final IntentFilter intentFilter = new IntentFilter("android.intent.action.SCREEN_ON");
                intentFilter.addAction("android.intent.action.SCREEN_OFF");
                // Flag 4 is Context.RECEIVER_NOT_EXPORTED, so only screen on/off broadcasts from
                // the system reach the receiver.
                result = context.registerReceiver(this.screenReceiver, intentFilter, 4);
            } catch (Throwable th) {
                result = ErrorWrapper.createFailure(th);
            }
            Throwable exceptionOrNull3 = ErrorWrapper.exceptionOrNull(result);
            if (exceptionOrNull3 != null) {
                Log.w("GalaxyGameMonitor", "Could not observe screen power changes", exceptionOrNull3);
            }
            // The first update is posted even when some registrations failed; those failures are
            // only logged.
            this.handler.post(this.updateTask);
        }
    }

    /**
     * Detaches the death handler from the provider binder, then drops the link and lastState.
     * Unlink errors are ignored, so the fields are always cleared.
     */
    public final void unlinkProvider() {
        ProviderLink providerLink = this.gpuProviderLink;
        if (providerLink != null) {
            try {
                providerLink.binder.unlinkToDeath(providerLink.deathHandler, 0);
            } catch (Throwable th) {
                ErrorWrapper.createFailure(th);
            }
        }
        this.gpuProviderLink = null;
        this.lastState = null;
    }

    /**
     * Resolves the monitor class and its members by the names in map, falling back to defaults
     * when the map is null or a key is missing. It reads the acquire and release transaction
     * codes, then hooks four methods, each with its own interceptor bound to this controller. Any
     * reflection failure is rethrown unchecked.
     */
    public final void installHooks(ClassLoader classLoader, Map map) {
        try {
            String ipmClass;
            if (map == null || (ipmClass = (String) map.get("ipmClass")) == null) {
                ipmClass = "com.samsung.android.game.gos.ipm.Ipm";
            }
            String startMethod;
            if (map == null || (startMethod = (String) map.get("startMethod")) == null) {
                startMethod = "start";
            }
            String stopMethod;
            if (map == null || (stopMethod = (String) map.get("stopMethod")) == null) {
                stopMethod = "stop";
            }
            String shouldRunField;
            if (map == null || (shouldRunField = (String) map.get("shouldRunField")) == null) {
                shouldRunField = "mShouldRun";
            }
            final Class ipmType = classLoader.loadClass(ipmClass);
            // The acquire and release codes are read from the hidden stub class because
            // sendRequest writes raw parcels instead of using a proxy.
            final Class stubClass = Class.forName("android.os.ICustomFrequencyManager$Stub");
            final Field acquireField = stubClass.getDeclaredField("TRANSACTION_acquire");
            acquireField.setAccessible(true);
            this.acquireTransaction = acquireField.getInt(null);
            final Field releaseField = stubClass.getDeclaredField("TRANSACTION_release");
            releaseField.setAccessible(true);
            this.releaseTransaction = releaseField.getInt(null);
            final Method transactMethod = Class.forName("android.os.BinderProxy").getDeclaredMethod("transact", new Class[]{Integer.TYPE, Parcel.class, Parcel.class, Integer.TYPE});
            final Method attachMethod = Application.class.getDeclaredMethod("attach", new Class[]{Context.class});
            final Method ipmStart = ipmType.getDeclaredMethod(startMethod, new Class[]{String.class, Integer.TYPE, Boolean.TYPE});
            final Method ipmStop = ipmType.getDeclaredMethod(stopMethod, (Class[]) null);
            // The shouldRun field is made accessible here and handed to the start interceptor,
            // which is the only hook given a field.
            final Field shouldRun = ipmType.getDeclaredField(shouldRunField);
            shouldRun.setAccessible(true);
            XposedModule xposedModule = this.module;
            final XposedInterface.HookBuilder transactHook = xposedModule.hook(transactMethod).setId("gos-gpu-frequency-request");
            final FrequencyHookInterceptor transactInterceptor = new FrequencyHookInterceptor((byte) 0);
            transactInterceptor.owner = this;
            VarHandle.storeStoreFence();
            transactHook.intercept(transactInterceptor);
            final XposedInterface.HookBuilder attachHook = xposedModule.hook(attachMethod).setId("gos-performance-application");
            final FrequencyHookInterceptor attachInterceptor = new FrequencyHookInterceptor((byte) 1);
            attachInterceptor.owner = this;
            VarHandle.storeStoreFence();
            attachHook.intercept(attachInterceptor);
            final XposedInterface.HookBuilder startHook = xposedModule.hook(ipmStart).setId("gos-performance-game-start");
            final GameStartInterceptor startInterceptor = new GameStartInterceptor((byte) 0);
            startInterceptor.owner = this;
            startInterceptor.shouldRunField = shouldRun;
            VarHandle.storeStoreFence();
            startHook.intercept(startInterceptor);
            final XposedInterface.HookBuilder stopHook = xposedModule.hook(ipmStop).setId("gos-performance-game-stop");
            final FrequencyHookInterceptor stopInterceptor = new FrequencyHookInterceptor((byte) 2);
            stopInterceptor.owner = this;
            VarHandle.storeStoreFence();
            stopHook.intercept(stopInterceptor);
            Log.i("GalaxyGameMonitor", "GOS performance hooks installed (DexKit=" + (map != null) + ")");
        } catch (Throwable th) {
            // Rethrows the original throwable unwrapped, so callers see the real reflection error.
            throw sneakyThrow(th);
        }
    }

    /**
     * Marks each resource kind as filtered at most once until its flag is reset, and reports
     * whether this request caused any new mark. Example: with gpu and cpu on, a request carrying
     * both gpuMax and cpuMax sets both marks, logs twice and returns true; an identical second
     * request returns false.
     */
    public final boolean filterRequest(FrequencyRequest request, BypassFlags flags) {
        boolean filtered;
        if (flags.gpu && request.gpuMax != null && !this.gpuMaxFiltered) {
            this.gpuMaxFiltered = true;
            Log.i("GalaxyGameMonitor", "Filtered a GOS GPUMaxFreq request");
            filtered = true;
        } else {
            filtered = false;
        }
        if (flags.cpu && request.cpuMax != null && !this.cpuMaxFiltered) {
            this.cpuMaxFiltered = true;
            Log.i("GalaxyGameMonitor", "Filtered a GOS CPUMaxFreq request");
            filtered = true;
        }
        if (flags.npu && request.npuMax != null && !this.npuMaxFiltered) {
            this.npuMaxFiltered = true;
            Log.i("GalaxyGameMonitor", "Filtered a GOS NPUMaxFreq request");
            // Returns right after the NPU mark, but filtered is already included in the result
            // because true is returned.
            return true;
        }
        return filtered;
    }

    /**
     * Keeps a death link to the provider's gpu_provider_token. When there is no token, the link
     * and lastState are dropped. When a new token differs from the linked one, it relinks. When
     * linking fails, it returns without setting lastState, so the next refresh reports again.
     */
    public final void updateProvider(Bundle bundle, final GosState session) {
        IBinder providerToken;
        if (bundle != null) {
            providerToken = bundle.getBinder("gpu_provider_token");
        } else {
            providerToken = null;
        }
        if (providerToken == null) {
            unlinkProvider();
            return;
        }
        final ProviderLink gpuProviderLink = this.gpuProviderLink;
        // The same binder as before keeps the existing link; only lastState is updated.
        if (!Equality.areEqual(gpuProviderLink != null ? gpuProviderLink.binder : null, providerToken)) {
            unlinkProvider();
            BinderDeathHandler deathHandler = new BinderDeathHandler((byte) 2);
            deathHandler.target = this;
            deathHandler.binder = providerToken;
            VarHandle.storeStoreFence();
            Object linkResult;
            try {
                providerToken.linkToDeath(deathHandler, 0);
                linkResult = Unit.INSTANCE;
            } catch (Throwable th) {
                linkResult = ErrorWrapper.createFailure(th);
            }
            if (linkResult instanceof Failure) {
                return;
            }
            ProviderLink link = new ProviderLink();
            link.binder = providerToken;
            link.deathHandler = deathHandler;
            VarHandle.storeStoreFence();
            this.gpuProviderLink = link;
        }
        this.lastState = session;
    }

    /**
     * Sends the session to the provider's report_gos_session call, tagged with this controller's
     * token. Ceilings are added only when present, so the provider can tell an absent limit from a
     * value. Any failure returns null, which refresh treats as no bypass information.
     */
    public final Bundle reportSession(Context context, GosState session) {
        Object callProvider;
        try {
            final ContentResolver contentResolver = context.getContentResolver();
            final Bundle bundle = new Bundle();
            bundle.putBinder("gos_token", this.token);
            bundle.putBoolean("game_active", session.game);
            bundle.putBoolean("gos_gpu_max_matched", session.matchedGpu);
            bundle.putBoolean("gos_cpu_max_matched", session.matchedCpu);
            bundle.putBoolean("gos_npu_max_matched", session.matchedNpu);
            Number gpuCeiling = session.gpuCeiling;
            if (gpuCeiling != null) {
                bundle.putInt("gos_max_mhz", gpuCeiling.intValue());
            }
            Number cpuCeiling = session.cpuCeiling;
            if (cpuCeiling != null) {
                bundle.putInt("gos_cpu_max_mhz", cpuCeiling.intValue());
            }
            Number npuState = session.npuState;
            if (npuState != null) {
                bundle.putInt("gos_npu_max_state", npuState.intValue());
            }
            callProvider = DisplaySettingsStore.callProvider(contentResolver, "report_gos_session", bundle);
        } catch (Throwable th) {
            callProvider = ErrorWrapper.createFailure(th);
        }
        return (Bundle) (callProvider instanceof Failure ? null : callProvider);
    }

    /**
     * Marks shutdown first, so no other path can start new work. It then resends every request
     * with all bypasses off, and saves game state and requests into a bundle whose keys match what
     * initialize reads. Finally it clears the requests and returns the application context and
     * that bundle.
     */
    public final Object[] stopAndSnapshot() {
        Object[] snapshot;
        synchronized (this.lock) {
            this.shutdown = true;
            this.applyBypass(new BypassFlags(false, false, false));
            final Bundle bundle = new Bundle();
            bundle.putBoolean("game_active", this.gameActive);
            Iterable values = this.requests.values();
            final ArrayList list = new ArrayList(CollectionHelper.collectionSizeOrDefault(values));
            for (FrequencyRequest request : (Iterable<FrequencyRequest>) values) {
                Bundle requestBundle = new Bundle();
                requestBundle.putBinder("binder", request.binder);
                requestBundle.putInt("token", request.token);
                requestBundle.putString("tag", request.tag);
                requestBundle.putInt("hint", request.hint);
                requestBundle.putIntArray("resources", request.resources);
                list.add(requestBundle);
            }
            bundle.putParcelableArrayList("requests", new ArrayList(list));
            this.requests.clear();
            snapshot = new Object[]{this.appContext, bundle};
        }
        // Pending updates are dropped before the release task is posted, so the release runs after
        // any earlier posts are gone.
        this.handler.removeCallbacksAndMessages(null);
        UpdateTask releaseTask = new UpdateTask((byte) 0);
        releaseTask.owner = this;
        VarHandle.storeStoreFence();
        this.handler.post(releaseTask);
        final Object first = snapshot[0];
        final Context context = first instanceof Context ? (Context) first : null;
        // Unregistering is skipped when initialize never set a context, and failures here are
        // ignored.
        if (context != null) {
            try {
                context.getContentResolver().unregisterContentObserver(this.settingsObserver);
            } catch (Throwable th) {
                ErrorWrapper.createFailure(th);
            }
            try {
                context.unregisterReceiver(this.screenReceiver);
            } catch (Throwable th) {
                ErrorWrapper.createFailure(th);
            }
        }
        return snapshot;
    }

    /**
     * Queues another update two seconds later while a game is active, or when force is true, and
     * never after shutdown.
     */
    public final void scheduleUpdate(boolean z) {
        boolean z2;
        Object lock = this.lock;
        synchronized (lock) {
            if (this.shutdown) {
                z2 = false;
            } else {
                z2 = this.gameActive || z;
            }
        }
        if (z2) {
            this.handler.postDelayed(this.updateTask, 2000L);
        }
    }

    /**
     * Sends the request again as a raw one-way transaction. Resource entries are id/value pairs,
     * and pairs whose id matches an active bypass are removed. Example: gpu on and resources [A,1,
     * 536875010,900, B,2] give kept = 4 and send [A,1, B,2]. It returns transact's result, and the
     * parcel is recycled even if it throws.
     */
    public final boolean sendRequest(FrequencyRequest request, BypassFlags flags) throws RemoteException {
        final IBinder binder = request.binder;
        final int hint = request.hint;
        // Parcel.obtain(binder) ties the parcel to the target binder before the interface token
        // and fields are written.
        final Parcel obtain = Parcel.obtain(binder);
        this.inTransaction.set(Boolean.TRUE);
        boolean transact;
        try {
            obtain.writeInterfaceToken("android.os.ICustomFrequencyManager");
            obtain.writeInt(Process.myPid());
            obtain.writeInt(request.token);
            int[] resources = request.resources;
            if (resources == null) {
                throw new IllegalArgumentException("Required value was null.");
            }
            boolean gpu = flags.gpu;
            boolean cpu = flags.cpu;
            boolean npu = flags.npu;
            // With no bypass on, the original array is sent unchanged and no copy is made.
            if (gpu || cpu || npu) {
                // Resources are (id, value) pairs; count the entries that survive the bypass filter.
                int last = ErrorWrapper.advance(0, resources.length - 1, 2);
                int kept = 0;
                for (int i4 = 0; i4 <= last; i4 += 2) {
                    int value = resources[i4];
                    if ((!gpu || value != 536875010) && (!cpu || !DexKitFactory.isCpuResource(value)) && (!npu || value != 1342181378)) {
                        kept += 2;
                    }
                }
                // A new array is allocated only when some pair was dropped.
                if (kept != resources.length) {
                    final int[] iArr = new int[kept];
                    int i7 = 0;
                    int last2 = ErrorWrapper.advance(0, resources.length - 1, 2);
                    for (int i2 = 0; i2 <= last2; i2 = i2 + 2) {
                        int i8 = resources[i2];
                        if ((!gpu || i8 != 536875010) && (!cpu || !DexKitFactory.isCpuResource(i8)) && (!npu || i8 != 1342181378)) {
                            iArr[i7] = i8;
                            iArr[i7 + 1] = resources[i2 + 1];
                            i7 = i7 + 2;
                        }
                    }
                    resources = iArr;
                }
            }
            // An empty resource list together with hint -999 sends a release for the token instead
            // of an acquire. FLAG_ONEWAY is why the reply parcel is null.
            if (resources.length == 0 && hint == -999) {
                transact = binder.transact(this.releaseTransaction, obtain, null, IBinder.FLAG_ONEWAY);
            } else {
                obtain.writeString(request.tag);
                obtain.writeInt(hint);
                obtain.writeIntArray(resources);
                transact = binder.transact(this.acquireTransaction, obtain, null, IBinder.FLAG_ONEWAY);
            }
        } finally {
            this.inTransaction.remove();
            obtain.recycle();
        }
        return transact;
    }

    /**
     * Builds an immutable snapshot of state for reporting. The GPU and CPU ceilings are the
     * smallest gpuMax and cpuMax among requests, with a missing value counted as
     * Integer.MAX_VALUE. The NPU state is the largest npuMax, with a missing value counted as 0.
     * Example: gpuMax values 800, none and 600 give 600; if all are missing the ceiling is null.
     * An NPU result of 0 is reported as null. When no game is active, every ceiling is null.
     */
    public final GosState computeState() {
        final boolean gameActive = this.gameActive;
        // A request counts as matched only while its bypass is still on.
        boolean gpuMaxFiltered = this.gpuMaxFiltered && this.bypassFlags.gpu;
        LinkedHashMap requests = this.requests;
        Integer npuState = null;
        Integer gpuCeiling;
        if (gameActive) {
            Iterator it = requests.values().iterator();
            if (!it.hasNext()) {
                gpuCeiling = null;
            } else {
                Integer gpuMax = ((FrequencyRequest) it.next()).gpuMax;
                gpuCeiling = gpuMax != null ? gpuMax.intValue() : Integer.MAX_VALUE;
                while (it.hasNext()) {
                    Integer gpuMax2 = ((FrequencyRequest) it.next()).gpuMax;
                    Integer candidate = gpuMax2 != null ? gpuMax2.intValue() : Integer.MAX_VALUE;
                    if (gpuCeiling.compareTo(candidate) > 0) {
                        gpuCeiling = candidate;
                    }
                }
            }
            if (gpuCeiling == null || gpuCeiling.intValue() == Integer.MAX_VALUE) {
                gpuCeiling = null;
            }
        } else {
            gpuCeiling = null;
        }
        boolean cpuMaxFiltered = this.cpuMaxFiltered && this.bypassFlags.cpu;
        Integer cpuCeiling;
        if (gameActive) {
            Iterator it = requests.values().iterator();
            if (!it.hasNext()) {
                cpuCeiling = null;
            } else {
                Integer cpuMax = ((FrequencyRequest) it.next()).cpuMax;
                cpuCeiling = cpuMax != null ? cpuMax.intValue() : Integer.MAX_VALUE;
                while (it.hasNext()) {
                    Integer cpuMax2 = ((FrequencyRequest) it.next()).cpuMax;
                    Integer candidate = cpuMax2 != null ? cpuMax2.intValue() : Integer.MAX_VALUE;
                    if (cpuCeiling.compareTo(candidate) > 0) {
                        cpuCeiling = candidate;
                    }
                }
            }
            if (cpuCeiling == null || cpuCeiling.intValue() == Integer.MAX_VALUE) {
                cpuCeiling = null;
            }
        } else {
            cpuCeiling = null;
        }
        boolean npuMaxFiltered = this.npuMaxFiltered && this.bypassFlags.npu;
        if (gameActive) {
            Iterator it = requests.values().iterator();
            Integer highest;
            if (!it.hasNext()) {
                highest = null;
            } else {
                Integer npuMax = ((FrequencyRequest) it.next()).npuMax;
                highest = npuMax != null ? npuMax.intValue() : 0;
                while (it.hasNext()) {
                    Integer npuMax2 = ((FrequencyRequest) it.next()).npuMax;
                    Integer candidate = npuMax2 != null ? npuMax2.intValue() : 0;
                    if (highest.compareTo(candidate) < 0) {
                        highest = candidate;
                    }
                }
            }
            if (highest != null && highest.intValue() > 0) {
                npuState = highest;
            }
        }
        GosState session = new GosState();
        session.game = gameActive;
        session.matchedGpu = gpuMaxFiltered;
        session.gpuCeiling = gpuCeiling;
        session.matchedCpu = cpuMaxFiltered;
        session.cpuCeiling = cpuCeiling;
        session.matchedNpu = npuMaxFiltered;
        session.npuState = npuState;
        VarHandle.storeStoreFence();
        return session;
    }

    /**
     * Does nothing when the flags are unchanged. Otherwise it stores them, clears the filtered
     * marks for kinds now off, and resends every request. filterRequest runs only after a transact
     * returns true. A failing request is logged and the loop moves on to the rest.
     */
    public final void applyBypass(BypassFlags flags) {
        if (!Equality.areEqual(this.bypassFlags, flags)) {
            this.bypassFlags = flags;
            if (!flags.gpu) {
                this.gpuMaxFiltered = false;
            }
            if (!flags.cpu) {
                this.cpuMaxFiltered = false;
            }
            if (!flags.npu) {
                this.npuMaxFiltered = false;
            }
            for (FrequencyRequest frequencyRequest : (Collection<FrequencyRequest>) this.requests.values()) {
                Object result;
                try {
                    result = Boolean.valueOf(sendRequest(frequencyRequest, flags));
                } catch (Throwable th) {
                    result = ErrorWrapper.createFailure(th);
                }
                if (!(result instanceof Failure) && (Boolean) result) {
                    filterRequest(frequencyRequest, flags);
                }
                Throwable exceptionOrNull = ErrorWrapper.exceptionOrNull(result);
                if (exceptionOrNull != null) {
                    Log.w("GalaxyGameMonitor", "Could not update a GOS frequency request", exceptionOrNull);
                }
            }
        }
    }

    /**
     * Only a real change posts an update. Ending a game drops all requests and filtered marks, so
     * a later game starts fresh.
     */
    public final void setGameActive(boolean z) {
        synchronized (this.lock) {
            if (!this.shutdown) {
                if (this.gameActive != z) {
                    this.gameActive = z;
                    if (!z) {
                        this.requests.clear();
                        this.gpuMaxFiltered = false;
                        this.cpuMaxFiltered = false;
                        this.npuMaxFiltered = false;
                    }
                } else {
                    return;
                }
            } else {
                return;
            }
        }
        this.handler.post(this.updateTask);
    }

    /**
     * Drops a pending update, then reads whether a game is active outside the lock and syncs
     * gameActive and the session under it. Unless forced, it skips the report when the provider
     * link is alive and the session equals lastState. Otherwise it reports, takes bypass flags
     * from the reply or from the settings fallback, applies them, reports again if that changed
     * the state, and reschedules.
     */
    public final void refresh(boolean z) {
        this.handler.removeCallbacks(this.updateTask);
        GosState changedState = null;
        Context context;
        Object lock = this.lock;
        synchronized (lock) {
            context = !this.shutdown ? this.appContext : null;
        }
        if (context == null) {
            return;
        }
        SettingsReader settingsReader = this.settingsReader;
        // The settings read happens outside the lock; shutdown is checked again before any state
        // is changed.
        final boolean active = settingsReader != null && settingsReader.isGameActive();
        final GosState computeState;
        synchronized (this.lock) {
            if (this.shutdown) {
                return;
            }
            // A game ending between refreshes drops its requests before the state is computed.
            if (this.gameActive && !active) {
                this.requests.clear();
            }
            this.gameActive = active;
            computeState = this.computeState();
        }
        // The skip path needs a registered observer, so a missed settings change cannot leave the
        // provider stale.
        if (!z && this.gpuObserverRegistered) {
            ProviderLink providerLink = this.gpuProviderLink;
            if (providerLink != null && providerLink.binder.isBinderAlive() && computeState.equals(this.lastState)) {
                this.scheduleUpdate(false);
                return;
            }
        }
        final Bundle reportSession = this.reportSession(context, computeState);
        this.updateProvider(reportSession, computeState);
        BypassFlags bypassFlags2;
        if (reportSession != null) {
            // Flags in the provider's reply take priority; a reply without them falls back to
            // fetching settings. A failed fetch means no flags.
            if (reportSession.containsKey("bypass_gos_gpu_max")) {
                bypassFlags2 = new BypassFlags(reportSession.getBoolean("bypass_gos_gpu_max"), reportSession.getBoolean("bypass_gos_cpu_max"), reportSession.getBoolean("bypass_gos_npu_max"));
            } else {
                Object result;
                try {
                    BaseBundle settings = ThermalSessionManager.fetchBundle(context, false);
                    result = new BypassFlags(settings.getBoolean("bypass_gos_gpu_max"), settings.getBoolean("bypass_gos_cpu_max"), settings.getBoolean("bypass_gos_npu_max"));
                } catch (Throwable th) {
                    result = ErrorWrapper.createFailure(th);
                }
                bypassFlags2 = (BypassFlags) (result instanceof Failure ? null : result);
            }
        } else {
            bypassFlags2 = null;
        }
        Object lock2 = this.lock;
        synchronized (lock2) {
            if (this.shutdown) {
                return;
            }
            // Bypasses apply only while a game is active. Otherwise, or when no flags were
            // obtained, all are forced off.
            BypassFlags flags3 = this.gameActive && bypassFlags2 != null ? bypassFlags2 : new BypassFlags(false, false, false);
            if (!Equality.areEqual(this.bypassFlags, flags3)) {
                this.applyBypass(flags3);
                final GosState computeState2 = this.computeState();
                if (!computeState2.equals(computeState)) {
                    changedState = computeState2;
                }
            }
        }
        // A second report is sent only when applying new flags changed the computed session.
        if (bypassFlags2 != null && changedState != null) {
            this.updateProvider(this.reportSession(context, changedState), changedState);
        }
        // When no flags could be obtained, polling is forced to continue even with no game active.
        this.scheduleUpdate(bypassFlags2 == null);
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
