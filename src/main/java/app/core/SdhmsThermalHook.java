/*
 * Hooks a system thermal service through Xposed so that GPU, CPU and NPU temporary limit-release
 * requests from the "SPA" or "GameSDK" scenarios can be pulled off the service's limiter stack and
 * later put back. The constructor resolves classes and members from DexKit binding maps, and
 * installHooks checks their signatures before registering interceptors and a lease registry. After
 * initialize, readSettings fetches the keep flags and hands them to applyStates on the manager's
 * handler. Removed requests wait in pendingStates, and stop returns them with the context so a new
 * instance can adopt them. onLimitChanged tracks the current limit per kind and coalesces
 * refreshes through scheduleRefresh.
 */
package app.core;

import android.content.ContentResolver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.BaseBundle;
import android.os.Binder;
import android.os.Handler;
import android.os.Looper;
import android.os.UserHandle;
import android.util.Log;

import io.github.libxposed.api.XposedInterface;
import io.github.libxposed.api.XposedModule;

import java.lang.invoke.VarHandle;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import net.renvezo.galaxygamemonitor.HookEntry;

public final class SdhmsThermalHook {
    /**
     * Insertion-ordered map from binding group name to its resolver; the group names are the same
     * keys the constructor reads from its bindings map.
     */
    public static final LinkedHashMap RESOLVERS;
    /**
     * Set once by initialize and never cleared; while it is null, scheduleRefresh and readSettings
     * do nothing.
     */
    public volatile Context appContext;
    public boolean flag;
    /**
     * True only when both content observer registrations succeeded; stop unregisters the observer
     * only when this is set.
     */
    public boolean observerRegistered;
    /**
     * True only when the unlock receiver registration did not throw; stop unregisters the receiver
     * only when this is set.
     */
    public boolean receiverRegistered;
    /**
     * Set by stop and never reset, so initialize and scheduleRefresh become no-ops on a stopped
     * instance.
     */
    public volatile boolean stopped;
    /**
     * Registry built in installHooks; stays null when building or attaching it throws, and stop
     * releases it only when present.
     */
    public RenewRegistry lease;
    public final HookEntry hookEntry;
    public final ClassLoader classLoader;
    public final Class stackClass;
    public final Class limiterClass;
    public final Class temporaryClass;
    public final Class scenarioClass;
    public final Class baseClass;
    public final Class managerClass;
    public final Class limiterBaseClass;
    public final Field limitsSingletonField;
    public final Method getLimitMethod;
    public final Method addMethod;
    public final Method removeMethod;
    public final Field monitorField;
    public final Field stacksField;
    public final Field limiterNameField;
    public final Field limiterScenarioField;
    public final Field releaseValuesField;
    public final Field temporaryField;
    public final Method scenarioNameMethod;
    public final Method scenarioActiveMethod;
    public final Method managerSingletonMethod;
    public final Method managerInitMethod;
    public final Field managerContextField;
    public final Field managerHandlerField;
    public final Field managerStackField;
    /**
     * Limiter bindings that resolved, in GPU, CPU, NPU order; a kind whose bindings were missing
     * or invalid is absent, and installHooks refuses to hook when the list is empty.
     */
    public final ArrayList requests;
    /**
     * Requests removed from a stack, keyed by request and holding the stack and kind they came
     * from; every access synchronizes on this map.
     */
    public final LinkedHashMap pendingStates;
    /**
     * Last keep flag per limiter, all false until applyStates or readSettings writes them; guarded
     * by its own monitor.
     */
    public final EnumMap enabledStates;
    public final Handler handler;
    public final Binder binder;
    /**
     * Latest limit per kind as computed by onLimitChanged: -1 before any change and when the
     * mapping returns null, 0 while the limit is not held.
     */
    public volatile int gpuLimit;
    public volatile int cpuLimit;
    public volatile int npuLimit;
    /**
     * Lets scheduleRefresh post refreshTask only while no earlier post is marked as queued.
     */
    public final AtomicBoolean refreshQueued;
    public final RefreshTask refreshTask;
    /**
     * Lease record per limiter kind, filled by installHooks only for kinds whose dvfs field
     * matched the registry's lease type.
     */
    public final EnumMap leases;
    public final RefreshTask readSettingsTask;
    public final SettingsObserver settingsObserver;
    public final ScreenReceiver unlockReceiver;

    // DexKit resolvers keyed by binding group
    static {
        Pair[] elements = new Pair[4];
        ClassFinder finder;
        // Each resolver names a ClassFinder method by name and descriptor; that method takes a
        // DexKitBridge and returns a Map, matching the string-keyed maps the constructor reads per
        // group.
        MonitorResolver stack = new MonitorResolver(1, finder = ClassFinder.INSTANCE, ClassFinder.class, "resolveStack", "resolveStack(Lorg/luckypray/dexkit/DexKitBridge;)Ljava/util/Map;", (byte) 6);
        elements[0] = new Pair("sdhms_stack", stack);
        MonitorResolver gpu = new MonitorResolver(1, finder, ClassFinder.class, "resolveGpuLimiter", "resolveGpuLimiter(Lorg/luckypray/dexkit/DexKitBridge;)Ljava/util/Map;", (byte) 7);
        elements[1] = new Pair("sdhms_gpu", gpu);
        MonitorResolver cpu = new MonitorResolver(1, finder, ClassFinder.class, "resolveCpuLimiter", "resolveCpuLimiter(Lorg/luckypray/dexkit/DexKitBridge;)Ljava/util/Map;", (byte) 8);
        elements[2] = new Pair("sdhms_cpu", cpu);
        MonitorResolver npu = new MonitorResolver(1, finder, ClassFinder.class, "resolveNpuLimiter", "resolveNpuLimiter(Lorg/luckypray/dexkit/DexKitBridge;)Ljava/util/Map;", (byte) 9);
        elements[3] = new Pair("sdhms_npu", npu);
        RESOLVERS = MapUtils.linkedMapOf(elements);
    }

    /**
     * Every name read with getRequired must be present. A missing stack group fails construction,
     * while a missing or broken GPU, CPU or NPU group only drops that limiter. Any reflective
     * failure is rethrown unchecked through sneakyThrow.
     */
    public SdhmsThermalHook(HookEntry hookEntry, ClassLoader classLoader, Map bindings) {
        try {
            this.hookEntry = hookEntry;
            this.classLoader = classLoader;
            Object stackBindings = bindings.get("sdhms_stack");
            if (stackBindings == null) {
                Logger.failArgument("SDHMS stack bindings could not be resolved via DexKit");
                throw null;
            }
            Map stackKeys = (Map) stackBindings;
            // Types are loaded through the supplied class loader, so later isInstance and
            // isAssignableFrom checks compare against the classes that loader defines.
            Class stackType = classLoader.loadClass((String) MapUtils.getRequired(stackKeys, "stackType"));
            this.stackClass = stackType;
            limiterClass = classLoader.loadClass((String) MapUtils.getRequired(stackKeys, "limiterType"));
            temporaryClass = classLoader.loadClass((String) MapUtils.getRequired(stackKeys, "temporaryType"));
            Class scenarioBaseType = classLoader.loadClass((String) MapUtils.getRequired(stackKeys, "scenarioBaseType"));
            scenarioClass = classLoader.loadClass((String) MapUtils.getRequired(stackKeys, "scenarioType"));
            baseClass = classLoader.loadClass((String) MapUtils.getRequired(stackKeys, "baseType"));
            managerClass = classLoader.loadClass((String) MapUtils.getRequired(stackKeys, "managerType"));
            Class limitsType = classLoader.loadClass((String) MapUtils.getRequired(stackKeys, "limitsType"));
            limiterBaseClass = classLoader.loadClass((String) MapUtils.getRequired(stackKeys, "limiterBaseType"));
            // requireField also checks each field's exact declared type: the singleton field must
            // be of limitsType itself, and the stacks field must be exactly HashMap rather than a
            // subtype.
            limitsSingletonField = requireField(limitsType, (String) MapUtils.getRequired(stackKeys, "limitsSingletonField"), limitsType);
            Method limitGetter = limitsType.getDeclaredMethod((String) MapUtils.getRequired(stackKeys, "getLimitMethod"), String.class);
            limitGetter.setAccessible(true);
            getLimitMethod = limitGetter;
            // add and remove are looked up with limiterClass as their only parameter, so later
            // invocations can pass any limiter request, including temporary ones.
            Method add = stackType.getDeclaredMethod((String) MapUtils.getRequired(stackKeys, "addMethod"), limiterClass);
            add.setAccessible(true);
            addMethod = add;
            Method remove = stackType.getDeclaredMethod((String) MapUtils.getRequired(stackKeys, "removeMethod"), limiterClass);
            remove.setAccessible(true);
            removeMethod = remove;
            monitorField = requireField(stackType, (String) MapUtils.getRequired(stackKeys, "monitorField"), Object.class);
            stacksField = requireField(stackType, (String) MapUtils.getRequired(stackKeys, "stacksField"), HashMap.class);
            limiterNameField = requireField(limiterClass, (String) MapUtils.getRequired(stackKeys, "limiterNameField"), String.class);
            limiterScenarioField = requireField(limiterClass, (String) MapUtils.getRequired(stackKeys, "limiterScenarioField"), scenarioBaseType);
            releaseValuesField = requireField(temporaryClass, (String) MapUtils.getRequired(stackKeys, "releaseValuesField"), int[].class);
            temporaryField = requireField(temporaryClass, (String) MapUtils.getRequired(stackKeys, "temporaryField"), Boolean.TYPE);
            Method scenarioName = scenarioBaseType.getDeclaredMethod((String) MapUtils.getRequired(stackKeys, "scenarioNameMethod"));
            scenarioName.setAccessible(true);
            scenarioNameMethod = scenarioName;
            Method scenarioActive = scenarioBaseType.getDeclaredMethod((String) MapUtils.getRequired(stackKeys, "scenarioActiveMethod"));
            scenarioActive.setAccessible(true);
            scenarioActiveMethod = scenarioActive;
            Method managerSingleton = managerClass.getDeclaredMethod((String) MapUtils.getRequired(stackKeys, "managerSingletonMethod"));
            managerSingleton.setAccessible(true);
            managerSingletonMethod = managerSingleton;
            Method managerInit = managerClass.getDeclaredMethod((String) MapUtils.getRequired(stackKeys, "managerInitMethod"), Context.class, Handler.class);
            managerInit.setAccessible(true);
            managerInitMethod = managerInit;
            managerContextField = requireField(managerClass, (String) MapUtils.getRequired(stackKeys, "managerContextField"), Context.class);
            managerHandlerField = requireField(managerClass, (String) MapUtils.getRequired(stackKeys, "managerHandlerField"), Handler.class);
            managerStackField = requireField(managerClass, (String) MapUtils.getRequired(stackKeys, "managerStackField"), stackType);
            // filterNotNull drops kinds for which limiterFor returned null; only the GPU binding
            // gets a priority, and the others pass null.
            requests = ArrayUtils.listOfNonNull(new LimiterBinding[]{
                    limiterFor(ThermalLimiter.GPU, "sdhms-gpu-request", (Map) bindings.get("sdhms_gpu"), new DexKitFilter((byte) 23), 536875010),
                    limiterFor(ThermalLimiter.CPU, "sdhms-cpu-request", (Map) bindings.get("sdhms_cpu"), new DexKitFilter((byte) 24), null),
                    limiterFor(ThermalLimiter.NPU, "sdhms-npu-request", (Map) bindings.get("sdhms_npu"), new DexKitFilter((byte) 25), null)});
            pendingStates = new LinkedHashMap<>();
            EnumMap states = new EnumMap<>(ThermalLimiter.class);
            // Every kind starts disabled, so applyStates and readSettings find a defined flag for
            // each.
            ArrayIterator iterator = new ArrayIterator(ThermalLimiter.entries);
            while (iterator.hasNext()) {
                states.put((ThermalLimiter) iterator.next(), Boolean.FALSE);
            }
            enabledStates = states;
            // readSettingsTask and refreshTask are posted to the main looper, not to the service
            // manager's handler.
            handler = new Handler(Looper.getMainLooper());
            binder = new Binder();
            gpuLimit = -1;
            cpuLimit = -1;
            npuLimit = -1;
            refreshQueued = new AtomicBoolean();
            RefreshTask refresh = new RefreshTask((byte) 0);
            refresh.owner = this;
            // The fence keeps the owner write ordered before the task is stored in its final
            // field, so a thread that sees the task also sees its owner.
            VarHandle.storeStoreFence();
            refreshTask = refresh;
            leases = new EnumMap<>(ThermalLimiter.class);
            RefreshTask read = new RefreshTask((byte) 1);
            read.owner = this;
            VarHandle.storeStoreFence();
            readSettingsTask = read;
            settingsObserver = new SettingsObserver(this, handler, (byte) 4);
            unlockReceiver = new ScreenReceiver(this, (byte) 2);
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Returns the field only when its declared type equals the given type exactly, so a boolean
     * field needs Boolean.TYPE, not Boolean.class. A missing name throws NoSuchFieldException,
     * which is rethrown unchecked.
     */
    public static Field requireField(Class cls, String name, Class type) {
        try {
            Field field = cls.getDeclaredField(name);
            if (Equality.areEqual(field.getType(), type)) {
                field.setAccessible(true);
                return field;
            }
            Logger.failState("Check failed.");
            return null;
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    // Runs only for the system user; takes over policies retained by an earlier instance.
    public final synchronized void initialize(Context context, Object[] retained) {
        // A second call is a no-op because appContext is already set, and the user check compares
        // this process's handle with the one derived from uid 0.
        if (!stopped && appContext == null
                && Equality.areEqual(android.os.Process.myUserHandle(), UserHandle.getUserHandleForUid(0))) {
            // The application context is preferred when available, so the observer and receiver
            // are registered on it until stop.
            Context applicationContext = context.getApplicationContext();
            if (applicationContext != null) {
                context = applicationContext;
            }
            appContext = context;
            synchronized (pendingStates) {
                ArrayList pairs = new ArrayList<>();
                // Only Object[] items are treated as pairs; stop produces them as {request,
                // stack}, and any other item in the array is ignored.
                for (Object item : retained) {
                    if (item instanceof Object[]) {
                        pairs.add(item);
                    }
                }
                for (Object[] pair : (ArrayList<Object[]>) pairs) {
                    // getOrNull gives null for pairs shorter than two elements, and the checks
                    // below then reject the pair.
                    Object request = ArrayUtils.getOrNull(pair, 0);
                    Object stack = ArrayUtils.getOrNull(pair, 1);
                    ScenarioMatch match;
                    // The kind is not carried over but recomputed by resolveRequest. A retained
                    // request whose scenario, temporary flag or release values no longer qualify
                    // is dropped, and so is a pair whose stack is not a stackClass instance.
                    if (request != null) {
                        match = resolveRequest(request);
                    } else {
                        match = null;
                    }
                    if (request != null && stackClass.isInstance(stack) && match != null) {
                        Map states = pendingStates;
                        if (stack == null) {
                            throw new IllegalArgumentException("Required value was null.");
                        }
                        states.put(request, new PolicyEntry(stack, match.kind));
                    }
                }
            }
            Object observerResult;
            try {
                ContentResolver contentResolver = context.getContentResolver();
                // If the second registration throws a RuntimeException, the first is rolled back.
                // A true observerRegistered therefore means both URIs are watched, and false means
                // neither is.
                contentResolver.registerContentObserver(ThermalSessionManager.gpuPerformanceUri, false, settingsObserver);
                try {
                    contentResolver.registerContentObserver(ThermalSessionManager.sdhmsSessionUri, false, settingsObserver);
                } catch (RuntimeException e) {
                    contentResolver.unregisterContentObserver(settingsObserver);
                    throw e;
                }
                observerResult = Unit.INSTANCE;
            } catch (Throwable e) {
                observerResult = ErrorWrapper.createFailure(e);
            }
            Throwable error = ErrorWrapper.exceptionOrNull(observerResult);
            if (error != null) {
                // Failures are only logged; initialize still goes on to register the receiver and
                // queue the first settings read.
                Log.w("GalaxyGameMonitor", "Could not observe SDHMS thermal settings", error);
            }
            observerRegistered = !(observerResult instanceof FailureResult);
            Object receiverResult;
            try {
                receiverResult = context.registerReceiver(unlockReceiver, new IntentFilter("android.intent.action.USER_UNLOCKED"), 4);
            } catch (Throwable e) {
                receiverResult = ErrorWrapper.createFailure(e);
            }
            // A failed registration leaves receiverRegistered false, so stop skips unregistering
            // the receiver.
            receiverRegistered = !(receiverResult instanceof FailureResult);
            // The first read of the keep flags is queued on the main looper instead of running
            // inline while this method holds the instance lock.
            handler.post(readSettingsTask);
        }
    }

    /**
     * Reads the stack's map from limiter name to list and returns a fresh list of the non-null
     * entries under this limiter's name. A missing map, a missing key or a value that is not a
     * List yields EmptyList.INSTANCE. Because the result is a copy, callers can add to or remove
     * from the stack while walking it.
     */
    public final List getStacks(Object stack, ThermalLimiter limiter) throws IllegalAccessException {
        Object stacks = stacksField.get(stack);
        boolean isMap = stacks instanceof Map;
        ArrayList list = null;
        Map map;
        if (isMap) {
            map = (Map) stacks;
        } else {
            map = null;
        }
        Object entries;
        if (map != null) {
            entries = map.get(limiter.limiterName);
        } else {
            entries = null;
        }
        Iterable iterable;
        if (entries instanceof List) {
            iterable = (List) entries;
        } else {
            iterable = null;
        }
        if (iterable != null) {
            list = new ArrayList<>();
            for (Object entry : iterable) {
                if (entry != null) {
                    list.add(entry);
                }
            }
        }
        if (list == null) {
            return EmptyList.INSTANCE;
        }
        return list;
    }

    /**
     * Returns a match only for a temporary request that meets all of these: its scenario is a
     * scenarioClass instance named "SPA" or "GameSDK"; its limiter name equals a limiter's
     * limiterName; its temporary flag is set; and it holds exactly one release value, -1 for any
     * kind or 0 for NPU. For example, a GPU request from GameSDK with {-1} yields GPU, an NPU
     * request with {0} yields NPU, and a CPU request with {0} or {-1, -1} yields null.
     */
    public final ScenarioMatch resolveRequest(Object request) {
        try {
            if (temporaryClass.isInstance(request)) {
                Object scenario = limiterScenarioField.get(request);
                if (scenarioClass.isInstance(scenario)) {
                    Object nameValue = scenarioNameMethod.invoke(scenario);
                    String scenarioName;
                    if (nameValue instanceof String) {
                        scenarioName = (String) nameValue;
                    } else {
                        scenarioName = null;
                    }
                    Object limiterValue = limiterNameField.get(request);
                    String limiterName = limiterValue instanceof String ? (String) limiterValue : null;
                    boolean temporary = temporaryField.getBoolean(request);
                    Object releaseValue = releaseValuesField.get(request);
                    int[] releaseValues;
                    if (releaseValue instanceof int[]) {
                        releaseValues = (int[]) releaseValue;
                    } else {
                        releaseValues = null;
                    }
                    ArrayIterator iterator = new ArrayIterator(ThermalLimiter.entries);
                    while (iterator.hasNext()) {
                        ThermalLimiter limiter = (ThermalLimiter) iterator.next();
                        if (!Equality.areEqual(scenarioName, "SPA") && !Equality.areEqual(scenarioName, "GameSDK")
                                || !Equality.areEqual(limiterName, limiter.limiterName) || !temporary
                                || releaseValues == null || releaseValues.length != 1) {
                            continue;
                        }
                        int value = releaseValues[0];
                        if (value != -1 && (limiter != ThermalLimiter.NPU || value != 0)) {
                            continue;
                        }
                        if (scenarioName != null) {
                            ScenarioMatch match = new ScenarioMatch();
                            match.kind = limiter;
                            match.scenarioName = scenarioName;
                            VarHandle.storeStoreFence();
                            return match;
                        }
                        Logger.failArgument("Required value was null.");
                        return null;
                    }
                }
            }
            return null;
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Hooks nothing unless add, remove and manager init return void, getLimit returns
     * limiterBaseClass and the singleton getter returns managerClass. A single mismatched binding
     * therefore aborts before any interception.
     */
    public final void installHooks() {
        if (Equality.areEqual(addMethod.getReturnType(), Void.TYPE) && Equality.areEqual(removeMethod.getReturnType(), Void.TYPE) && Equality.areEqual(managerInitMethod.getReturnType(), Void.TYPE) && Equality.areEqual(getLimitMethod.getReturnType(), limiterBaseClass) && Equality.areEqual(managerSingletonMethod.getReturnType(), managerClass)) {
            if (!Modifier.isStatic(managerSingletonMethod.getModifiers())) {
                Logger.failState("Check failed.");
                return;
            }
            if ((!limiterClass.isAssignableFrom(temporaryClass)) || (!Equality.areEqual(scenarioNameMethod.getReturnType(), String.class)) || (!Equality.areEqual(scenarioActiveMethod.getReturnType(), Boolean.TYPE))) {
                Logger.failState("Check failed.");
                return;
            }
            // With no limiter bound there is nothing to intercept, so the method stops before
            // registering any hook.
            if (requests.isEmpty()) {
                Logger.failState("No SDHMS limiters resolved via DexKit");
                return;
            }
            // The stack's add and remove are hooked first under fixed ids, while each limiter hook
            // below uses the id given to limiterFor.
            XposedInterface.HookBuilder addBuilder = ((XposedModule) hookEntry).hook(addMethod).setId("sdhms-gpu-stack-add");
            HookInterceptor addInterceptor = new HookInterceptor((byte) 0);
            addInterceptor.owner = this;
            VarHandle.storeStoreFence();
            addBuilder.intercept(addInterceptor);
            XposedInterface.HookBuilder removeBuilder = ((XposedModule) hookEntry).hook(removeMethod).setId("sdhms-gpu-stack-remove");
            HookInterceptor removeInterceptor = new HookInterceptor((byte) 1);
            removeInterceptor.owner = this;
            VarHandle.storeStoreFence();
            removeBuilder.intercept(removeInterceptor);

            Object leaseResult;
            try {
                // Lease setup is best effort: an error while building or attaching the registry
                // leaves lease null, but the limiter and manager hooks below are still installed.
                TaskCallable callback = new TaskCallable((byte) 5);
                callback.target = this;
                VarHandle.storeStoreFence();
                RenewRegistry registry = new RenewRegistry(hookEntry, classLoader, callback);
                leaseResult = registry;
                ArrayList leaseRecords = new ArrayList<>();
                for (LimiterBinding binding : (ArrayList<LimiterBinding>) requests) {
                    Object recordResult;
                    try {
                        // Each binding's dvfs field must be declared on its limit class with
                        // exactly the registry's lease type. A kind that fails is logged and left
                        // out of leases and of the list passed to attach, without affecting the
                        // other kinds.
                        Field dvfsField = binding.limitClass.getDeclaredField(binding.dvfsField);
                        if (!Equality.areEqual(dvfsField.getType(), registry.leaseType)) {
                            throw new IllegalStateException("Check failed.");
                        }
                        dvfsField.setAccessible(true);
                        LeaseRecord record = new LeaseRecord();
                        record.kind = binding.kind;
                        record.applyMethod = binding.applyMethod;
                        record.dvfsField = dvfsField;
                        record.heldField = binding.heldField;
                        record.valueGetter = binding.valueGetter;
                        record.priority = binding.priority;
                        VarHandle.storeStoreFence();
                        leases.put(binding.kind, record);
                        // recordResult keeps the Boolean from add only to tell success from
                        // failure.
                        recordResult = leaseRecords.add(record);
                    } catch (Throwable e) {
                        recordResult = ErrorWrapper.createFailure(e);
                    }
                    Throwable recordError = ErrorWrapper.exceptionOrNull(recordResult);
                    if (recordError != null) {
                        Log.w("GalaxyGameMonitor", "SDHMS " + binding.kind.name() + " lease unavailable", recordError);
                    }
                }
                registry.attach(leaseRecords);
            } catch (Throwable e) {
                leaseResult = ErrorWrapper.createFailure(e);
            }

            Throwable leaseError = ErrorWrapper.exceptionOrNull(leaseResult);
            if (leaseError != null) {
                Log.w("GalaxyGameMonitor", "SDHMS request timeout lease unavailable", leaseError);
            }

            // Only a registry whose attach returned normally is kept for stop to release.
            lease = (RenewRegistry) (leaseResult instanceof FailureResult ? null : leaseResult);

            // Every binding's apply method is hooked whether or not its lease record was created.
            for (LimiterBinding binding : (ArrayList<LimiterBinding>) requests) {
                XposedInterface.HookBuilder builder = ((XposedModule) hookEntry).hook(binding.applyMethod)
                        .setId(binding.id);
                LimiterInterceptor interceptor = new LimiterInterceptor((byte) 1);
                interceptor.owner = this;
                interceptor.binding = binding;
                VarHandle.storeStoreFence();
                builder.intercept(interceptor);
            }

            XposedInterface.HookBuilder managerBuilder = ((XposedModule) hookEntry).hook(managerInitMethod)
                    .setId("sdhms-gpu-manager");
            HookInterceptor managerInterceptor = new HookInterceptor((byte) 2);
            managerInterceptor.owner = this;
            VarHandle.storeStoreFence();
            managerBuilder.intercept(managerInterceptor);

            Log.i("GalaxyGameMonitor", "SDHMS DexKit thermal hooks installed ("
                    + CollectionUtils.joinToString(requests, null, new DexKitFilter((byte) 22), 31) + ")");
        } else {
            Logger.failState("Check failed.");
        }
    }

    /**
     * Maps the names int, long and boolean to their primitive classes and loads anything else by
     * name, so applyParams "int,boolean" resolves to int.class and boolean.class. The hash switch
     * only preselects a case, and equals guards against another string with the same hash, which
     * falls through to loadClass. Other primitive names are passed to loadClass like class names.
     */
    public final Class resolveClass(String str) throws ClassNotFoundException {
        switch (str.hashCode()) {
            case 104431:
                if (str.equals("int")) {
                    return Integer.TYPE;
                }
                break;
            case 3327612:
                if (str.equals("long")) {
                    return Long.TYPE;
                }
                break;
            case 64711720:
                if (str.equals("boolean")) {
                    return Boolean.TYPE;
                }
                break;
        }
        return this.classLoader.loadClass(str);
    }

    /**
     * Runs while holding the lock of the object read from the stack's monitor field. For each
     * limiter in entries order it records the keep flag, then either pulls matching requests off
     * the stack (keep) or restores previously pulled ones (not keep).
     */
    public final void applyStates(Object stack, EnumMap states) throws IllegalAccessException, InvocationTargetException {
        Object monitor = this.monitorField.get(stack);
        synchronized (monitor) {
            ArrayIterator iterator = new ArrayIterator(ThermalLimiter.entries);
            while (iterator.hasNext()) {
                ThermalLimiter limiter = (ThermalLimiter) iterator.next();
                boolean keep = Equality.areEqual(states.get(limiter), Boolean.TRUE);
                synchronized (this.enabledStates) {
                    this.enabledStates.put(limiter, Boolean.valueOf(keep));
                }

                if (keep) {
                    List stacks = this.getStacks(stack, limiter);
                    Class base = this.baseClass;
                    // Removal happens only when at least one entry for this limiter is a baseClass
                    // instance; the removal pass runs once, and the break ends the search.
                    if (!stacks.isEmpty()) {
                        Iterator stackIterator = stacks.iterator();
                        while (stackIterator.hasNext()) {
                            if (base.isInstance(stackIterator.next())) {
                                // Iterates over a list copy because removeMethod changes the
                                // stack's list during the loop; each removed request is recorded
                                // in pendingStates with this stack and kind.
                                for (Object request : CollectionUtils.toList(stacks)) {
                                    ScenarioMatch match = this.resolveRequest(request);
                                    if (match != null && match.kind == limiter) {
                                        this.removeMethod.invoke(stack, request);
                                        this.recordPolicy(request, stack, match);
                                    }
                                }
                                break;
                            }
                        }
                    }
                    continue;
                }

                // Snapshots the pending requests that came from this stack for this limiter under
                // the pendingStates lock, then makes the reflective calls outside that lock.
                List retained;
                synchronized (this.pendingStates) {
                    LinkedHashMap matching = new LinkedHashMap<>();
                    for (Map.Entry entry : (Set<Map.Entry>) this.pendingStates.entrySet()) {
                        PolicyEntry value = (PolicyEntry) entry.getValue();
                        if (value.stack == stack && value.kind == limiter) {
                            matching.put(entry.getKey(), entry.getValue());
                        }
                    }
                    retained = CollectionUtils.toList(matching.keySet());
                }

                for (Object request : retained) {
                    Object scenario = this.limiterScenarioField.get(request);
                    // A request is re-added only when its scenario is still active and the stack
                    // does not already hold it. Either way it then leaves pendingStates, so a
                    // request whose scenario has ended is not kept.
                    if (Equality.areEqual(this.scenarioActiveMethod.invoke(scenario), Boolean.TRUE)
                            && !this.getStacks(stack, limiter).contains(request)) {
                        this.addMethod.invoke(stack, request);
                    }

                    synchronized (this.pendingStates) {
                        this.pendingStates.remove(request);
                    }
                }
            }
        }
    }

    /**
     * Stores or replaces the request's entry and logs only when the request was not already
     * pending, so a request removed again while still pending is not logged twice.
     */
    public final void recordPolicy(Object request, Object stack, ScenarioMatch match) {
        int added;
        synchronized (pendingStates) {
            added = pendingStates.put(request, new PolicyEntry(stack, match.kind)) == null ? 1 : 0;
        }
        if (added != 0) {
            Log.i("GalaxyGameMonitor", "SDHMS normal " + match.kind.name() + " temperature policy retained during " + match.scenarioName);
        }
    }

    /**
     * Builds the binding for one limiter kind from its DexKit map. It returns null when the map is
     * absent, or when any lookup or check fails, in which case it logs the failure with the kind's
     * name. For example, applyParams "int,,boolean" gives int and boolean, because the empty piece
     * is dropped.
     */
    public final LimiterBinding limiterFor(ThermalLimiter thermalLimiter, String id, Map bindings, BundleCallback callback, Integer priority) {
        ClassLoader loader = this.classLoader;
        Object fallback = null;
        if (bindings == null) {
            return null;
        }
        Object result;
        try {
            Class limitClass = loader.loadClass((String) MapUtils.getRequired(bindings, "limitType"));
            Iterable params = TextParsing.split((CharSequence) MapUtils.getRequired(bindings, "applyParams"), new char[]{','});
            ArrayList names = new ArrayList<>();
            for (Object param : params) {
                if (((String) param).length() > 0) {
                    names.add(param);
                }
            }
            ArrayList types = new ArrayList<>(CollectionHelper.sizeOf(names));
            for (String name : (ArrayList<String>) names) {
                types.add(resolveClass(name));
            }
            Class[] typeArray = (Class[]) types.toArray(new Class[0]);
            Method applyMethod = limitClass.getDeclaredMethod((String) MapUtils.getRequired(bindings, "applyMethod"),
                    Arrays.copyOf(typeArray, typeArray.length));
            applyMethod.setAccessible(true);
            Field heldField = requireField(limitClass, (String) MapUtils.getRequired(bindings, "heldField"), Boolean.TYPE);
            Method valueGetter = loader.loadClass((String) MapUtils.getRequired(bindings, "valuesType"))
                    .getDeclaredMethod((String) MapUtils.getRequired(bindings, "valueGetterMethod"));
            valueGetter.setAccessible(true);
            // onLimitChanged invokes the value getter with a null receiver and casts its result to
            // Integer, so the getter must return int; the apply method must return void.
            if (!Equality.areEqual(applyMethod.getReturnType(), Void.TYPE)
                    || !Equality.areEqual(valueGetter.getReturnType(), Integer.TYPE)) {
                throw new IllegalStateException("Check failed.");
            }
            String dvfsField = (String) MapUtils.getRequired(bindings, "dvfsField");
            LimiterBinding binding = new LimiterBinding();
            result = binding;
            binding.kind = thermalLimiter;
            binding.id = id;
            binding.limitClass = limitClass;
            binding.applyMethod = applyMethod;
            binding.dvfsField = dvfsField;
            binding.heldField = heldField;
            binding.valueGetter = valueGetter;
            binding.callback = callback;
            binding.priority = priority;
            VarHandle.storeStoreFence();
        } catch (Throwable e) {
            result = ErrorWrapper.createFailure(e);
        }

        Throwable error = ErrorWrapper.exceptionOrNull(result);
        if (error != null) {
            Log.w("GalaxyGameMonitor", "SDHMS " + thermalLimiter.name() + " DexKit binding unavailable", error);
        }

        return (LimiterBinding) (!(result instanceof FailureResult) ? result : fallback);
    }

    // Returns the context and the retained policies so a later instance can take them over.
    public final synchronized Object[] stop() {
        // Set first, so scheduleRefresh and readSettings calls running alongside this one stop
        // posting or applying work once they see it.
        stopped = true;
        RenewRegistry current = lease;
        if (current != null) {
            current.release();
        }
        // Removing both tasks drops posts that are still queued; a task already running is not
        // interrupted.
        handler.removeCallbacks(readSettingsTask);
        handler.removeCallbacks(refreshTask);
        Context context = appContext;
        if (context != null) {
            if (observerRegistered) {
                context.getContentResolver().unregisterContentObserver(settingsObserver);
            }
            if (receiverRegistered) {
                context.unregisterReceiver(unlockReceiver);
            }
        }
        // appContext is not cleared here; a later initialize on this instance is still blocked
        // because stopped is set.
        Context savedContext = appContext;
        Object[][] retained;
        synchronized (pendingStates) {
            // Each pending entry becomes {request, stack}; the kind is not saved because
            // initialize recomputes it.
            ArrayList pairs = new ArrayList<>(pendingStates.size());
            Iterator iterator = pendingStates.entrySet().iterator();
            while (iterator.hasNext()) {
                Object[] pair = new Object[2];
                Map.Entry entry = (Map.Entry) iterator.next();
                pair[0] = entry.getKey();
                pair[1] = ((PolicyEntry) entry.getValue()).stack;
                pairs.add(pair);
            }
            retained = (Object[][]) pairs.toArray(new Object[0][]);
        }
        return new Object[]{savedContext, retained};
    }

    /**
     * Runs under the given limit object's lock. When the held flag is set, the limit is the static
     * value getter's result mapped through the binding's callback, with a null mapping stored as
     * -1; otherwise the limit is 0. For example, held with a mapped result of 3 sets the kind's
     * limit to 3. A refresh is scheduled only when the stored value changes.
     */
    public final void onLimitChanged(LimiterBinding binding, Object object) throws IllegalAccessException, InvocationTargetException {
        synchronized (object) {
            boolean held = binding.heldField.getBoolean(object);
            int changed = 0;
            int limit;
            if (held) {
                BundleCallback callback = binding.callback;
                Object value = binding.valueGetter.invoke(null);
                Integer mapped = (Integer) callback.apply((Integer) value);
                if (mapped != null) {
                    limit = mapped;
                } else {
                    limit = -1;
                }
            } else {
                limit = 0;
            }

            // Ordinal 0 updates gpuLimit, 1 updates cpuLimit and 2 updates npuLimit; any other
            // ordinal throws UnhandledCaseException.
            int ordinal = binding.kind.ordinal();
            if (ordinal != 0) {
                if (ordinal != 1) {
                    if (ordinal != 2) {
                        throw new UnhandledCaseException();
                    }
                    if (this.npuLimit != limit) {
                        changed = 1;
                    }
                    if (changed != 0) {
                        this.npuLimit = limit;
                    }
                } else {
                    if (this.cpuLimit != limit) {
                        changed = 1;
                    }
                    if (changed != 0) {
                        this.cpuLimit = limit;
                    }
                }
            } else {
                if (this.gpuLimit != limit) {
                    changed = 1;
                }
                if (changed != 0) {
                    this.gpuLimit = limit;
                }
            }

            if (changed != 0) {
                this.scheduleRefresh();
            }
        }
    }

    /**
     * Posts refreshTask to the main looper only after initialize and before stop, and only when
     * the compare-and-set flips refreshQueued from false to true. While the flag stays true,
     * further calls post nothing, so a burst of changes collapses into one refresh.
     */
    public final void scheduleRefresh() {
        if ((!this.stopped) && (this.appContext != null)
                && (this.refreshQueued.compareAndSet(false, true))) {
            this.handler.post(this.refreshTask);
        }
    }

    /**
     * Reads the three keep flags in one provider call and applies them. A null bundle returns
     * without logging, and a key missing from the bundle reads as false.
     */
    public final void readSettings() {
        Context context = this.appContext;
        if (context != null && !this.stopped) {
            Object result;
            try {
                DisplaySettingsStore settings = DisplaySettingsStore.INSTANCE;
                ContentResolver contentResolver = context.getContentResolver();
                Handler managerHandler = null;
                BaseBundle bundle = DisplaySettingsStore.callProvider(contentResolver, "get_sdhms_config", null);
                if (bundle == null) {
                    return;
                }

                EnumMap states = new EnumMap<>(ThermalLimiter.class);
                states.put(ThermalLimiter.GPU, Boolean.valueOf(bundle.getBoolean("keep_sdhms_gpu_thermal")));
                states.put(ThermalLimiter.CPU, Boolean.valueOf(bundle.getBoolean("keep_sdhms_cpu_thermal")));
                states.put(ThermalLimiter.NPU, Boolean.valueOf(bundle.getBoolean("keep_sdhms_npu_thermal")));
                // The singleton getter is static, as installHooks checks, so it is invoked with a
                // null receiver.
                Object manager = this.managerSingletonMethod.invoke(null);
                Object stack = this.managerStackField.get(manager);
                Object handlerValue = this.managerHandlerField.get(manager);
                if (handlerValue instanceof Handler) {
                    managerHandler = (Handler) handlerValue;
                }

                // When both the stack and the manager's handler are available, applyStates runs on
                // that handler's thread; the Boolean from post is kept only as a success marker.
                if (stack != null && managerHandler != null) {
                    MultiTaskRunnable task = new MultiTaskRunnable((byte) 2);
                    task.first = this;
                    task.second = stack;
                    task.third = states;
                    VarHandle.storeStoreFence();
                    result = managerHandler.post(task);
                } else {
                    // When either is missing, only the flags are recorded and a refresh is
                    // scheduled, and the stack is left unchanged.
                    synchronized (this.enabledStates) {
                        ArrayIterator iterator = new ArrayIterator(ThermalLimiter.entries);
                        while (iterator.hasNext()) {
                            ThermalLimiter limiter = (ThermalLimiter) iterator.next();
                            this.enabledStates.put(limiter, Boolean.valueOf(Equality.areEqual(states.get(limiter), Boolean.TRUE)));
                        }
                    }

                    this.scheduleRefresh();
                    result = Unit.INSTANCE;
                }
            } catch (Throwable e) {
                result = ErrorWrapper.createFailure(e);
            }

            Throwable error = ErrorWrapper.exceptionOrNull(result);
            if (error != null) {
                Log.w("GalaxyGameMonitor", "Could not read SDHMS thermal settings", error);
            }
        }
    }

    // Rethrows checked reflection exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked after erasure, so the Throwable leaves here unchanged.
        // Callers write throw sneakyThrow(e) only to satisfy the compiler, since the call never
        // returns.
        throw (T) thrown;
    }
}
