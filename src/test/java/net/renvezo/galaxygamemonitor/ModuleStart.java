package net.renvezo.galaxygamemonitor;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import io.github.libxposed.api.XposedFramework;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/**
 * Plays the framework's part for the module under Robolectric: for each host process HookEntry
 * names (one start each) it creates a HookEntry, loads it, reports the host package ready (host stand-ins come from
 * this class loader and the host APK target/galaxygamemonitor-1.0-host.jar), attaches the host's
 * Application through the hooked Application.attach, then calls the hooked host methods as the
 * host would and prints what the module did.
 */
@RunWith(RobolectricTestRunner.class)
public class ModuleStart {
    static final String HOST_APK = new File("target/galaxygamemonitor-1.0-host.jar").getAbsolutePath();
    static final ClassLoader HOST = ModuleStart.class.getClassLoader();

    /** Loads the module into one host process and attaches the host's Application through the hooked attach. */
    private static HookEntry start(String host, Context hostContext) throws Exception {
        Context base = RuntimeEnvironment.getApplication().getBaseContext();
        // The module's native library folder holds the DexKit library (stubs/native, built to target/native).
        base.getApplicationInfo().nativeLibraryDir = new File("target/native").getAbsolutePath();
        // The provider answers the host process under its own package name.
        Shadows.shadowOf(Robolectric.setupContentProvider(DisplaySettingsProvider.class, "net.renvezo.galaxygamemonitor.settings")).setCallingPackage(host);
        HookEntry module = new HookEntry();
        XposedFramework.load(module, host, base.getApplicationInfo());
        XposedFramework.packageReady(module, host, HOST, true);
        System.out.println(host + ": hooks after onPackageReady " + XposedFramework.handlesOf(module));
        XposedFramework.invoke(Application.class.getDeclaredMethod("attach", Context.class), new Application(), hostContext);
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
        System.out.println(host + ": hooks after Application.attach " + XposedFramework.handlesOf(module));
        return module;
    }

    /** The host's own context: game tools' stand-in, or the app's base context with the host APK as its source. */
    private static Context hostContext(boolean gameTools) throws Exception {
        Context base = RuntimeEnvironment.getApplication().getBaseContext();
        if (!gameTools) {
            base.getApplicationInfo().sourceDir = HOST_APK;
            return base;
        }
        return (Context) HOST.loadClass("com.samsung.android.game.gametools.GameToolsContext")
                .getConstructor(Context.class, String.class).newInstance(base, HOST_APK);
    }

    @Test
    public void gameTools() throws Exception {
        Context hostContext = hostContext(true);
        runGameTools(start("com.samsung.android.game.gametools", hostContext), hostContext);
    }

    @Test
    public void gos() throws Exception {
        // The module works in GOS from Android 17 (API 37) on.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 37);
        start("com.samsung.android.game.gos", hostContext(false));
    }

    @Test
    public void sdhms() throws Exception {
        start("com.sec.android.sdhms", hostContext(false));
    }

    /** Game tools shows its performance monitor, binds GOS and, while a game runs, polls it twice. */
    private static void runGameTools(HookEntry module, Context hostContext) throws Exception {
        View monitor = (View) HOST.loadClass("com.samsung.android.game.gametools.ui.PerformanceMonitorLayout")
                .getMethod("inflate", Context.class).invoke(null, hostContext);
        Method addView = Class.forName("android.view.WindowManagerImpl").getDeclaredMethod("addView", View.class, ViewGroup.LayoutParams.class);
        XposedFramework.invoke(addView, hostContext.getSystemService(Context.WINDOW_SERVICE), monitor, new WindowManager.LayoutParams());
        Object manager = HOST.loadClass("com.samsung.android.game.gametools.data.GOSBindingManager").getConstructor(Context.class).newInstance(hostContext);
        XposedFramework.invoke(manager.getClass().getDeclaredMethod("onServiceConnected", ComponentName.class, IBinder.class),
                manager, new ComponentName("com.samsung.android.game.gos", "GosService"), new Binder());
        Field serviceField = manager.getClass().getDeclaredField("gosService");
        serviceField.setAccessible(true);
        Object service = serviceField.get(manager);
        Method request = service.getClass().getMethod("requestWithJson", String.class, String.class);
        String poll = "{\"session\":-1,\"start\":-1000,\"end\":0,\"params\":[{\"param\":\"cpu_load_total\"},{\"param\":\"gpu_load\"},"
                + "{\"param\":\"temp_lrpst\"},{\"param\":\"game_fps\"},{\"param\":\"gpu_utilization\"}]}";
        HookEntryTest.runGame();
        Method show = monitor.getClass().getClassLoader().loadClass("com.samsung.android.game.gametools.ui.PerformanceMonitorLayout").getMethod("show", View.class, String.class);
        for (int i = 0; i < 2; i++) {
            String answer = (String) XposedFramework.invoke(request, service, "monitor", poll);
            System.out.println("game tools: GOS answer through the module " + answer);
            // The host shows the answer in its monitor's rows.
            show.invoke(null, monitor, answer);
            Thread.sleep(200);
            module.workerExecutor.pool.submit(() -> { }).get();
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        }
        ViewGroup rows = module.telemetryMonitor.attachedOverlay.rowsLayout;
        for (int i = 0; i < rows.getChildCount(); i++) System.out.println("game tools: overlay row " + texts(rows.getChildAt(i)));
    }

    /** The texts a view shows, in order. */
    private static String texts(View view) {
        if (view instanceof android.widget.TextView) return ((android.widget.TextView) view).getText() + " ";
        StringBuilder texts = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) texts.append(texts(((ViewGroup) view).getChildAt(i)));
        return texts.toString();
    }
}
