/*
 * Runs the module as if it were loaded into the GOS process. It checks that GOS's acquire requests
 * to the frequency service are rewritten by the app's bypass settings, and that GOS's session is
 * reported to the app's GPU dialog. startInGos loads HookEntry for the GOS package and waits for
 * its DexKit worker. It then hands the test's Service to the module's FrequencyController and
 * hooks BinderProxy.transact so that a call ends in Service.onTransact. Each test drives the same
 * three helpers: play starts or stops an Ipm session, set changes a bypass through the provider,
 * and request sends an acquire through the hooked transact.
 */
package app.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Process;

import io.github.libxposed.api.XposedFramework;
import io.github.libxposed.api.XposedInterface;
import io.github.libxposed.api.XposedModule;

import java.io.File;
import java.lang.reflect.Method;
import java.util.List;

import net.renvezo.galaxygamemonitor.DisplaySettingsProvider;
import net.renvezo.galaxygamemonitor.HookEntry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/** The module in the GOS process: the app's ceiling bypasses on GOS's frequency requests, and GOS's session in the app. */
@RunWith(RobolectricTestRunner.class)
public class GosPerformanceTest {
    static final String GOS = "com.samsung.android.game.gos";
    static final String GAME = "com.example.game";
    /**
     * Resource ids as they appear in an acquire's int array, each followed by its frequency. For
     * example, {GPU, 680, CPU, 1500} is read back by the dialog as gos_max_mhz 680 and
     * gos_cpu_max_mhz 1500.
     */
    static final int GPU = 0x20001002, CPU = 0x10001002;

    private final Application application = RuntimeEnvironment.getApplication();
    /**
     * The app's provider, registered under its authority so that the resolver calls in set and
     * call reach it; startInGos attributes those calls to the GOS package.
     */
    private final DisplaySettingsProvider provider = Robolectric.setupContentProvider(DisplaySettingsProvider.class, "net.renvezo.galaxygamemonitor.settings");
    /** The device's frequency service: keeps the resources of the last request it received. */
    private final Service service = new Service();
    /** The binder driver: a call on the service's proxy reaches the service (innermost hook). */
    private final XposedModule driver = new XposedModule() {};
    private HookEntry module;
    private FrequencyController gos;
    /**
     * BinderProxy.transact, hooked first by the module and then by driver. request invokes it
     * through the framework so that the module's hook sees the parcel before the driver forwards
     * it.
     */
    private Method transact;

    /**
     * Unparcels the layout that request writes, in write order: interface token, pid, token, tag,
     * a zero int, then the resource array. Only the array is kept, so a test reads the rewritten
     * request from resources.
     */
    static final class Service extends Binder {
        int[] resources;

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
            // Throws if the parcel's interface token differs, so a rewrite that broke the header
            // would fail here instead of recording resources.
            data.enforceInterface("android.os.ICustomFrequencyManager");
            // Skips pid, token, tag and the zero int; reading them out of order would misalign
            // createIntArray.
            data.readInt();
            data.readInt();
            data.readString();
            data.readInt();
            resources = data.createIntArray();
            return true;
        }
    }

    @Before
    public void startInGos() throws Exception {
        // Set before the module loads, so every SDK_INT check the module makes during setup sees
        // 37.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 37);
        shadowOf(provider).setCallingPackage(GOS);
        // The module's DexKit search scans the built host jar and loads its native library from
        // target/native, so both must exist from a build before the tests run.
        application.getApplicationInfo().sourceDir = new File("target/galaxygamemonitor-1.0-host.jar").getAbsolutePath();
        application.getApplicationInfo().nativeLibraryDir = new File("target/native").getAbsolutePath();
        // The cache is static and survives between tests in this JVM; clearing it makes each setup
        // run the search again.
        DexKitCache.memoryCache.clear();
        // Registers GAME with the game category in the package manager; play then reports a
        // process under this package name.
        PackageInfo game = new PackageInfo();
        game.packageName = GAME;
        game.applicationInfo = new ApplicationInfo();
        game.applicationInfo.packageName = GAME;
        game.applicationInfo.category = ApplicationInfo.CATEGORY_GAME;
        shadowOf(application.getPackageManager()).installPackage(game);

        module = new HookEntry();
        // Mirrors the framework's order: load, then packageReady, then an Application.attach call
        // made through the framework so the module's attach hook runs.
        XposedFramework.load(module, GOS, application.getApplicationInfo());
        XposedFramework.packageReady(module, GOS, GosPerformanceTest.class.getClassLoader(), true);
        XposedFramework.invoke(Application.class.getDeclaredMethod("attach", Context.class), new Application(), application.getBaseContext());
        // The sleep gives the GameMonitorDexWorker thread time to start, since the loop can only
        // join threads that already exist. Joining it means the hooks found by the search are
        // installed before any request is sent.
        Thread.sleep(300);
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().equals("GameMonitorDexWorker")) thread.join();
        }
        // Runs whatever the module posted to the main looper while starting.
        ShadowLooper.idleMainLooper();
        gos = module.gosPerformanceHooks;
        // Robolectric's ServiceManager has no CustomFrequencyManagerService: the service is handed over here.
        gos.frequencyService = service;
        transact = Class.forName("android.os.BinderProxy").getDeclaredMethod("transact", int.class, Parcel.class, Parcel.class, int.class);
        // Calls IBinder.transact on the hooked call's receiver. Here that is service, a Binder, so
        // Binder.transact delivers the parcel to onTransact.
        driver.hook(transact).setId("binder-driver").intercept(chain -> ((IBinder) chain.getThisObject())
                .transact((int) chain.getArgs().get(0), (Parcel) chain.getArgs().get(1), (Parcel) chain.getArgs().get(2), (int) chain.getArgs().get(3)));
    }

    @After
    public void unhook() {
        // Both the module's and the driver's hooks are removed, so the next setup hooks an
        // untouched transact again.
        for (XposedInterface.HookHandle handle : XposedFramework.handlesOf(module)) handle.unhook();
        for (XposedInterface.HookHandle handle : XposedFramework.handlesOf(driver)) handle.unhook();
    }

    /** A game in the foreground (or gone), and GOS's Ipm started (or stopped) for it. */
    private void play(boolean on) throws Exception {
        // A single process for GAME whose importance follows on: foreground while playing, cached
        // once stopped.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(GAME, 4242, new String[]{GAME});
        process.importance = on ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND : ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf(application.getSystemService(ActivityManager.class)).setProcesses(List.of(process));
        // Ipm's start and stop are called through the framework on a fresh instance so the
        // module's hooks on them run.
        Class<?> ipmClass = Class.forName("com.samsung.android.game.gos.ipm.Ipm");
        Object ipm = ipmClass.getDeclaredConstructor().newInstance();
        if (on) XposedFramework.invoke(ipmClass.getDeclaredMethod("start", String.class, int.class, boolean.class), ipm, GAME, 0, true);
        else XposedFramework.invoke(ipmClass.getDeclaredMethod("stop"), ipm);
        // Lets the work posted by the hooks finish, so the session state is settled before the
        // test continues.
        ShadowLooper.idleMainLooper();
    }

    /** A setting changed in the app's GPU dialog. */
    private Bundle set(String key, boolean value) {
        Bundle extras = new Bundle();
        extras.putBoolean(key, value);
        // The answer is the dialog's state after the change. Idling afterwards lets the module
        // react, for example by resending recorded requests, before a test reads
        // service.resources.
        Bundle shown = call("update_gpu_performance", extras);
        ShadowLooper.idleMainLooper();
        return shown;
    }

    private Bundle call(String method, Bundle extras) {
        return application.getContentResolver().call(ThermalSessionManager.gpuPerformanceUri, method, null, extras);
    }

    /** GOS's one-way acquire on the frequency service's proxy, as its ICustomFrequencyManager proxy writes it. */
    private Object request(String tag, int token, int... resources) {
        // Writes the same layout Service reads. flags 1 marks a one-way call and reply is null
        // because no answer is read. acquireTransaction is the module's own transaction code, so
        // its hook treats the call as an acquire. The result is whatever the hook chain returned;
        // the first test expects Boolean.TRUE once the call reached the service.
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken("android.os.ICustomFrequencyManager");
        data.writeInt(Process.myPid());
        data.writeInt(token);
        data.writeString(tag);
        data.writeInt(0);
        data.writeIntArray(resources);
        Object result = XposedFramework.invoke(transact, service, gos.acquireTransaction, data, null, 1);
        ShadowLooper.idleMainLooper();
        return result;
    }

    @Test
    public void aGpuBypassSetInTheAppDropsTheGpuCeilingFromGosRequests() throws Exception {
        play(true);
        set("bypass_gos_gpu_max", true);
        // With a game running and the GPU bypass on, the GPU pair is removed and only the CPU pair
        // reaches the service.
        assertEquals(Boolean.TRUE, request(GOS, 7, GPU, 680, CPU, 1500));
        assertArrayEquals(new int[]{CPU, 1500}, service.resources);
    }

    @Test
    public void theGosSessionReachesTheAppsGpuDialog() throws Exception {
        play(true);
        // The module records GOS's request and reports it to the dialog: 680 from the GPU pair,
        // 1500 from the CPU pair.
        request(GOS, 7, GPU, 680, CPU, 1500);
        Bundle shown = call("get_gpu_performance", null);
        assertTrue(shown.getBoolean("gos_connected"));
        assertTrue(shown.getBoolean("game_active"));
        assertEquals(680, shown.getInt("gos_max_mhz"));
        assertEquals(1500, shown.getInt("gos_cpu_max_mhz"));
    }

    @Test
    public void switchingABypassResendsRecordedRequestsAndTheDialogShowsTheMatch() throws Exception {
        play(true);
        request(GOS, 7, GPU, 680, CPU, 1500);
        // Bypass off: the request passes on unchanged.
        assertArrayEquals(new int[]{GPU, 680, CPU, 1500}, service.resources);
        // gos_gpu_max_matched turns true only while the GPU bypass is applied to the recorded
        // ceiling. Each set resends the recorded request: with both bypasses on the array is
        // empty, and with both off again the full four ints return.
        assertFalse(call("get_gpu_performance", null).getBoolean("gos_gpu_max_matched"));
        set("bypass_gos_gpu_max", true);
        assertArrayEquals(new int[]{CPU, 1500}, service.resources);
        assertTrue(call("get_gpu_performance", null).getBoolean("gos_gpu_max_matched"));
        set("bypass_gos_cpu_max", true);
        assertArrayEquals(new int[0], service.resources);
        set("bypass_gos_gpu_max", false);
        set("bypass_gos_cpu_max", false);
        assertArrayEquals(new int[]{GPU, 680, CPU, 1500}, service.resources);
        assertFalse(call("get_gpu_performance", null).getBoolean("gos_gpu_max_matched"));
    }

    @Test
    public void bypassesApplyOnlyToGosOwnRequestsWhileAGameRuns() throws Exception {
        set("bypass_gos_gpu_max", true);
        // No game is running yet, so GOS's request passes whole despite the bypass.
        request(GOS, 7, GPU, 680);
        assertArrayEquals(new int[]{GPU, 680}, service.resources);
        play(true);
        // The tag is the only field that differs from GOS's requests, and a GAME-tagged request
        // passes whole while the game runs.
        request(GAME, 8, GPU, 600);
        assertArrayEquals(new int[]{GPU, 600}, service.resources);
        request(GOS, 9, GPU, 500, CPU, 1500);
        assertArrayEquals(new int[]{CPU, 1500}, service.resources);
        // The game ends: its requests and ceilings are dropped, and the dialog shows no game.
        play(false);
        Bundle shown = call("get_gpu_performance", null);
        assertFalse(shown.getBoolean("game_active"));
        assertFalse(shown.containsKey("gos_max_mhz"));
        assertFalse(shown.getBoolean("gos_gpu_max_matched"));
        // After play(false), the same tag and token pass unchanged because the ceilings were
        // dropped with the game.
        request(GOS, 9, GPU, 500);
        assertArrayEquals(new int[]{GPU, 500}, service.resources);
    }
}
