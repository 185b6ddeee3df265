/*
 * Runs the module as if it were loaded in the SDHMS process, against the host's classes in
 * com.sec.android.sdhms.siop. It checks that, with GOS bypasses on, the host's SIOP thermal limits
 * stay in force and the session is reported. setUp runs before the module is loaded: it turns on
 * the GPU bypass, empties the host's limiter stacks, clears the GPU limit and puts a thermal
 * policy on the GPU stack. Each test then calls start, which loads the module, waits for its
 * DexKit worker and initialises the host's SiopManager. Host objects are built and called through
 * XposedFramework.invoke so that the module's hooks see each call. tearDown stops the hook,
 * unhooks it and resets the static session state.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import io.github.libxposed.api.XposedFramework;
import io.github.libxposed.api.XposedInterface;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import net.renvezo.galaxygamemonitor.DisplaySettingsProvider;
import net.renvezo.galaxygamemonitor.HookEntry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBinder;
import org.robolectric.shadows.ShadowProcess;

/**
 * The module in the SDHMS process: it holds the SIOP limits of the host stand-ins (stubs/host,
 * com.sec.android.sdhms.siop) against temporary releases, renews their DVFS requests, reports its
 * session to the provider, whose cleanup of orphaned HAL requests runs through stubs/bin/su.
 */
@RunWith(RobolectricTestRunner.class)
public class SdhmsThermalTest {
    static final String SDHMS = "com.sec.android.sdhms";
    /**
     * Keys of the host's limiter stacks, each mapping to the list of requests on that limiter.
     */
    static final String GPU = "SIOP_GPU_FREQ_MAX";
    static final String CPU = "SIOP_ARM_MAX";
    static final String SIOP = "com.sec.android.sdhms.siop.";
    static final String HAL = "vendor.samsung.hardware.hyper-service";
    /**
     * This JVM's real pid. It is used for the shadowed process and Binder calling pid and in the
     * process table that hal writes, so SDHMS appears alive.
     */
    static final int PID = (int) ProcessHandle.current().pid();
    /**
     * Holds the processes and hyper-dump files that hal writes; tearDown deletes both so that one
     * test's table never reaches the next.
     */
    static final File SYSFS = new File("stubs/sysfs");

    private final Application application = RuntimeEnvironment.getApplication();
    private final DisplaySettingsProvider provider = Robolectric.setupContentProvider(DisplaySettingsProvider.class, "net.renvezo.galaxygamemonitor.settings");
    private HookEntry module;
    /**
     * The host manager's stack object; its stacks map holds one request list per limiter name.
     */
    private Object stack;
    /**
     * The host's GPU limit, taken from the SiopLimits singleton. Every request the helpers build
     * is attached to it.
     */
    private Object gpuLimit;
    /**
     * The thermal policy request that the GPU stack starts with in each test.
     */
    private Object policy;

    @Before
    public void setUp() throws Exception {
        // Written before start, so the module reads the GPU bypass as on when it loads.
        // DisplaySettingsProviderTest shows that turning a bypass on also turns on
        // keep_sdhms_gpu_thermal.
        application.getSharedPreferences("gpu_performance", 0).edit().putBoolean("bypass_gos_gpu_max", true).commit();
        // SiopManager comes from a static getInstance and outlives each test, so its stacks map is
        // emptied to drop requests left by earlier tests.
        Object manager = XposedFramework.invoke(Class.forName(SIOP + "SiopManager").getMethod("getInstance"), null);
        stack = get(manager, "stack");
        ((Map) get(stack, "stacks")).clear();
        Object limits = get(null, SIOP + "SiopLimits", "sInstance");
        gpuLimit = call(limits, "getLimit", GPU);
        // Clears any GPU limit left by an earlier test; heldRequestsAreRenewedUntilTheHostLetsGo
        // shows that this call ends the module's hold.
        call(gpuLimit, "limitGPUFreq", 0, false);
        // The host's thermal policy for the GPU is on the stack.
        policy = host("SiopPolicyRequest", GPU, host("Scenario", "SIOP"), gpuLimit);
        call(stack, "add", policy);
    }

    @After
    public void tearDown() throws Exception {
        // Waits for the cleanup thread first, so it cannot read the sysfs files or write
        // cleanupState after they are reset below.
        join("GameMonitorSdhmsCleanup");
        if (module != null) {
            // A module whose start failed has no hook to stop, hence the null check.
            if (module.sdhmsThermalHook != null) module.sdhmsThermalHook.stop();
            for (XposedInterface.HookHandle handle : XposedFramework.handlesOf(module)) handle.unhook();
        }
        // Both fields are static and would carry a session or a cleanup result into the next test.
        ThermalSessionManager.sdhmsSession = null;
        ThermalSessionManager.cleanupState = null;
        Files.deleteIfExists(new File(SYSFS, "processes").toPath());
        Files.deleteIfExists(new File(SYSFS, "hyper-dump").toPath());
    }

    /** The SDHMS process starts: the module is loaded, its DexKit search runs, the host's SIOP manager starts. */
    private SdhmsThermalHook start() throws Exception {
        // The process and the Binder calling pid both report this JVM's pid, so the provider
        // attributes the module's session report to SDHMS with the pid that sdhmsSession.pid is
        // compared against.
        ShadowProcess.setPid(PID);
        ShadowBinder.setCallingPid(PID);
        shadowOf(provider).setCallingPackage(SDHMS);
        application.getApplicationInfo().sourceDir = new File("target/galaxygamemonitor-1.0-host.jar").getAbsolutePath();
        application.getApplicationInfo().nativeLibraryDir = new File("target/native").getAbsolutePath();
        // Cleared so that each test runs the DexKit search again rather than reusing an earlier
        // test's result.
        DexKitCache.memoryCache.clear();
        module = new HookEntry();
        // Same order as the framework: load, packageReady, then an attach call through the
        // framework so the module's attach hook runs.
        XposedFramework.load(module, SDHMS, application.getApplicationInfo());
        XposedFramework.packageReady(module, SDHMS, getClass().getClassLoader(), true);
        XposedFramework.invoke(Application.class.getDeclaredMethod("attach", Context.class), new Application(), application.getBaseContext());
        join("GameMonitorDexWorker");
        // The host manager is initialised only after the hooks exist, with a handler on the main
        // looper. Idling once runs what the hooks posted, and start fails unless the module
        // created its SdhmsThermalHook.
        Object manager = XposedFramework.invoke(Class.forName(SIOP + "SiopManager").getMethod("getInstance"), null);
        call(manager, "init", application, new Handler(Looper.getMainLooper()));
        idle(0);
        assertNotNull(module.sdhmsThermalHook);
        return module.sdhmsThermalHook;
    }

    @Test
    public void limitsAreHeldWhileTheSessionLasts() throws Exception {
        SdhmsThermalHook hook = start();
        // The host limits the GPU to 585, then a GameSDK scenario asks for a temporary full
        // release (-1). The release is kept off the stack, which still holds only the policy, and
        // is recorded in pendingStates. After idling, the provider reports the held 585.
        call(gpuLimit, "limitGPUFreq", 585, true);
        Object release = release(GPU, "GameSDK", new int[]{-1});
        call(stack, "add", release);
        assertEquals(List.of(policy), list(GPU));
        assertTrue(hook.pendingStates.containsKey(release));
        idle(0);
        assertEquals(585, status().getInt("sdhms_max_mhz"));
    }

    @Test
    public void heldRequestsAreRenewedUntilTheHostLetsGo() throws Exception {
        start();
        call(gpuLimit, "limitGPUFreq", 585, true);
        // dvfs is the limit's request object. Idling 45 s passes the point where the host's
        // request would lapse. After the host clears the limit and 10 s pass, the lease has no
        // tasks left and the request is no longer held.
        Object dvfs = get(gpuLimit, "dvfs");
        // The host's own request lapses after 30 s; renewed, it is still held.
        idle(45);
        assertEquals(true, call(dvfs, "isHeld"));
        call(gpuLimit, "limitGPUFreq", 0, false);
        idle(10);
        assertTrue(module.sdhmsThermalHook.lease.tasks.isEmpty());
        assertEquals(false, call(dvfs, "isHeld"));
    }

    @Test
    public void theSessionReportReachesTheProviderAndTheGpuStatus() throws Exception {
        SdhmsThermalHook hook = start();
        // Setting a limit and idling makes the module report its session: the provider keeps the
        // hook's binder as the token and the shadowed pid. Only the GPU has a limit, so the CPU
        // and NPU fields read 0.
        call(gpuLimit, "limitGPUFreq", 585, true);
        idle(0);
        assertSame(hook.binder, ThermalSessionManager.sdhmsSession.token);
        assertEquals(PID, ThermalSessionManager.sdhmsSession.pid);
        Bundle status = status();
        assertTrue(status.getBoolean("sdhms_connected"));
        assertEquals(585, status.getInt("sdhms_max_mhz"));
        assertEquals(0, status.getInt("sdhms_cpu_max_mhz"));
        assertEquals(0, status.getInt("sdhms_npu_max_state"));
    }

    /**
     * Turning keep off puts held-back releases back while their scenario lasts; one the host
     * withdrew meanwhile, or whose scenario ended, is not put back.
     */
    @Test
    public void keepOffRestoresOnlyLiveHeldBackReleases() throws Exception {
        start();
        Object live = release(GPU, "GameSDK", new int[]{-1});
        Object ended = release(GPU, "SPA", new int[]{-1});
        Object withdrawn = release(GPU, "GameSDK", new int[]{-1});
        // All three releases are held back, and then the host ends one scenario and removes
        // another request.
        for (Object request : new Object[]{live, ended, withdrawn}) call(stack, "add", request);
        call(get(ended, "scenario"), "finish");
        call(stack, "remove", withdrawn);
        assertEquals(List.of(policy), list(GPU));
        // The setting change is sent as the game tools package. The caller is set back to SDHMS
        // before idling, so the module's own provider calls during the idle still come from SDHMS.
        shadowOf(provider).setCallingPackage("com.samsung.android.game.gametools");
        Bundle off = new Bundle();
        off.putBoolean("keep_sdhms_gpu_thermal", false);
        application.getContentResolver().call(DisplaySettingsStore.CONTENT_URI, "update_gpu_performance", null, off);
        shadowOf(provider).setCallingPackage(SDHMS);
        idle(0);
        // Only live is put back, after the policy, and the pending map is emptied of all three.
        assertEquals(List.of(policy, live), list(GPU));
        assertTrue(module.sdhmsThermalHook.pendingStates.isEmpty());
    }

    /**
     * Only a temporary full release (-1) of a performance scenario named SPA or GameSDK is held
     * back, and only while a thermal policy is on that limiter's stack.
     */
    @Test
    public void otherRequestsReachTheHost() throws Exception {
        application.getSharedPreferences("gpu_performance", 0).edit().putBoolean("bypass_gos_cpu_max", true).commit();
        start();
        // Each GPU request departs from a held-back release in one way: a 0 value, two values, the
        // Launcher scenario, a plain Scenario, or flags without for_temporary. All five reach the
        // stack beside the policy, which makes six entries.
        Object[] passed = {
                release(GPU, "GameSDK", new int[]{0}),
                release(GPU, "GameSDK", new int[]{-1, -1}),
                release(GPU, "Launcher", new int[]{-1}),
                host("TemporaryRequest", GPU, host("Scenario", "GameSDK"), gpuLimit, new int[]{-1}, "for_temporary|and_release"),
                host("TemporaryRequest", GPU, host("PerformanceScenario", "GameSDK", 1), gpuLimit, new int[]{-1}, "and_release"),
        };
        for (Object request : passed) call(stack, "add", request);
        Object cpuRelease = release(CPU, "GameSDK", new int[]{-1});
        // The CPU release reaches its stack even though the CPU bypass is on, because the CPU
        // stack has no thermal policy.
        call(stack, "add", cpuRelease);
        assertEquals(6, list(GPU).size());
        assertEquals(List.of(cpuRelease), list(CPU));
    }

    /** With the pinned vendor binaries' digests unmatched, the cleanup releases nothing. */
    @Test
    public void unknownVendorBinariesAreNotTrusted() throws Exception {
        // deadPid gives a pid with no process, and hal lists a request from it in the dump.
        // Joining the cleanup thread makes cleanupState final before it is read; the orphan's row
        // is still in the dump file.
        int orphan = deadPid();
        hal(orphan);
        start();
        join("GameMonitorSdhmsCleanup");
        assertEquals(ProcessStatus.FAILED, ThermalSessionManager.cleanupState.status);
        assertTrue(new String(Files.readAllBytes(new File(SYSFS, "hyper-dump").toPath())).contains("| " + orphan + " |"));
    }

    // --- the host and the device ---

    private Object release(String name, String scenario, int[] values) throws Exception {
        // Always attached to gpuLimit, even when name is CPU. With values {-1}, this is the form
        // the module holds back.
        return host("TemporaryRequest", name, host("PerformanceScenario", scenario, 1), gpuLimit, values, "for_temporary|and_release");
    }

    private List<?> list(String name) throws Exception {
        // Returns the host's live list for that limiter, or null if nothing was ever added under
        // the name.
        return (List<?>) ((Map) get(stack, "stacks")).get(name);
    }

    private Bundle status() {
        // Reads the status as the game tools package and then switches back, so later calls from
        // the module still come from SDHMS.
        shadowOf(provider).setCallingPackage("com.samsung.android.game.gametools");
        Bundle status = application.getContentResolver().call(DisplaySettingsStore.CONTENT_URI, "get_gpu_performance", null, null);
        shadowOf(provider).setCallingPackage(SDHMS);
        return status;
    }

    /** The process table (this JVM as SDHMS) and the HyPer HAL's dump: one live and one orphaned request. */
    private static void hal(int orphan) throws Exception {
        // Lists this JVM under the SDHMS name and the HAL service under another pid.
        Files.write(new File(SYSFS, "processes").toPath(), (PID + " " + SDHMS + "\n1000 " + HAL + "\n").getBytes());
        // One row comes from SDHMS's own pid and one from the orphan, each with the pid between "
        // | " separators, the form the test searches for.
        Files.write(new File(SYSFS, "hyper-dump").toPath(), (
                "12/25 17:00:00.000 | " + PID + " | 7 | N/A(1) => [GPU_MIN 585000] #com.sec.android.sdhms[SIOP]\n"
                + "12/25 17:00:01.000 | " + orphan + " | " + (orphan * (orphan + 1L) / 2) + " | N/A(1) => [CPU_MIN 1000000] #com.samsung.android.game.gos[GameSDK]\n"
                + "==== 2 requests ====\n").getBytes());
    }

    private static int deadPid() {
        // Counts down from 40000 until /proc has no directory for the pid; where /proc is absent,
        // it returns 40000 at once.
        for (int pid = 40000; ; pid--) if (!new File("/proc/" + pid).exists()) return pid;
    }

    private static void idle(int seconds) {
        // Advances the main looper's clock by the given seconds and runs the tasks that fall due;
        // idle(0) runs only tasks already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static void join(String name) throws InterruptedException {
        // Joins every live thread with that name; a thread not yet started or already finished is
        // skipped without waiting.
        for (Thread thread : Thread.getAllStackTraces().keySet()) if (thread.getName().equals(name)) thread.join();
    }

    private static Object host(String name, Object... args) throws Exception {
        // Takes the first public constructor with a matching parameter count, whatever the types,
        // and invokes it through the framework so that constructor hooks run.
        for (java.lang.reflect.Constructor<?> constructor : Class.forName(SIOP + name).getConstructors()) {
            if (constructor.getParameterCount() == args.length) return XposedFramework.invoke(constructor, null, args);
        }
        throw new NoSuchMethodException(name);
    }

    /** A host call, through the hooks as the host would make it. */
    private static Object call(Object target, String name, Object... args) throws Exception {
        // Finds the first declared method with that name and argument count, searching the class
        // and then its superclasses and ignoring parameter types. It is invoked through the
        // framework so the module's hooks run as they would for the host.
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                if (method.getName().equals(name) && method.getParameterCount() == args.length) return XposedFramework.invoke(method, target, args);
            }
        }
        throw new NoSuchMethodException(name);
    }

    private static Object get(Object target, String name) throws Exception {
        // Starts from the runtime class, so a field declared in a superclass is still found by the
        // walk below.
        return get(target, target.getClass().getName(), name);
    }

    private static Object get(Object target, String className, String name) throws Exception {
        // The class is initialised with the test's loader, so static fields such as sInstance are
        // set when read; a null target reads a static field. The search walks up to Object and
        // throws only once Object itself lacks the field.
        for (Class<?> c = Class.forName(className, true, SdhmsThermalTest.class.getClassLoader()); ; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(target);
            } catch (NoSuchFieldException e) {
                if (c.getSuperclass() == null) throw e;
            }
        }
    }
}
