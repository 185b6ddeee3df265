package net.renvezo.galaxygamemonitor;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;

import io.github.libxposed.api.XposedFramework;

import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Plays the framework's part for the module under Robolectric: for each host process HookEntry
 * names it creates a HookEntry, loads it, reports the host package ready (host stand-ins come from
 * this class loader), attaches the host's Application through the hooked Application.attach, and
 * prints which hooks the module installed.
 */
@RunWith(RobolectricTestRunner.class)
public class ModuleStart {
    static final String[] HOSTS = {"com.samsung.android.game.gametools", "com.samsung.android.game.gos", "com.sec.android.sdhms"};

    @Test
    public void start() throws Exception {
        Context base = RuntimeEnvironment.getApplication().getBaseContext();
        Method attach = Application.class.getDeclaredMethod("attach", Context.class);
        // The module's native library folder holds the DexKit library (stubs/native, built to target/native).
        base.getApplicationInfo().nativeLibraryDir = new java.io.File("target/native").getAbsolutePath();
        // The host "APK" DexKit searches: the host stand-ins of stubs/host, compiled and packed by the build.
        base.getApplicationInfo().sourceDir = new java.io.File("target/galaxygamemonitor-1.0-host.jar").getAbsolutePath();
        DisplaySettingsProvider provider = org.robolectric.Robolectric.setupContentProvider(DisplaySettingsProvider.class, "net.renvezo.galaxygamemonitor.settings");
        for (String host : HOSTS) {
            // The provider answers each host process under its own package name.
            org.robolectric.Shadows.shadowOf(provider).setCallingPackage(host);
            HookEntry module = new HookEntry();
            XposedFramework.load(module, host, base.getApplicationInfo());
            XposedFramework.packageReady(module, host, ModuleStart.class.getClassLoader(), true);
            System.out.println(host + ": hooks after onPackageReady " + XposedFramework.handlesOf(module));
            XposedFramework.invoke(attach, new Application(), base);
            Thread.sleep(500);
            ShadowLooper.idleMainLooper();
            System.out.println(host + ": hooks after Application.attach " + XposedFramework.handlesOf(module));
        }
    }
}
