package net.renvezo.galaxygamemonitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.ApplicationExitInfo;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import io.github.libxposed.api.XposedFramework;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Map;

import app.core.DexKitCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;

/** The module's crash guard, through HookEntry as the framework (ModuleStart) drives it. */
@RunWith(RobolectricTestRunner.class)
public class HookEntryTest {
    static final String GAME_TOOLS = "com.samsung.android.game.gametools";

    private final Application application = RuntimeEnvironment.getApplication();
    private final DisplaySettingsProvider provider = Robolectric.setupContentProvider(DisplaySettingsProvider.class, DisplaySettingsProviderTest.AUTHORITY);

    /** One host process start: load, package ready, then the host's own Application.attach. */
    private HookEntry start(int pid) throws Exception {
        ShadowProcess.setPid(pid);
        HookEntry module = new HookEntry();
        XposedFramework.load(module, GAME_TOOLS, application.getApplicationInfo());
        XposedFramework.packageReady(module, GAME_TOOLS, HookEntryTest.class.getClassLoader(), true);
        Method attach = Application.class.getDeclaredMethod("attach", Context.class);
        XposedFramework.invoke(attach, new Application(), application.getBaseContext());
        Thread.sleep(300);
        // The host classes are searched on the module's DexKit worker thread.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().equals("GameMonitorDexWorker")) thread.join();
        }
        return module;
    }

    /**
     * The host "APK": the host stand-ins of stubs/host, compiled and packed by the build. The
     * module's native library folder holds the DexKit library (stubs/native, built to target/native).
     */
    private File useHostApk() {
        shadowOf(provider).setCallingPackage(GAME_TOOLS);
        File host = new File("target/galaxygamemonitor-1.0-host.jar").getAbsoluteFile();
        application.getApplicationInfo().sourceDir = host.getPath();
        application.getApplicationInfo().nativeLibraryDir = new File("target/native").getAbsolutePath();
        DexKitCache.memoryCache.clear();
        return host;
    }

    private Bundle guardStatus() {
        return application.getContentResolver().call(DisplaySettingsProviderTest.URI, "crash_guard_status", null, null);
    }

    @Test
    public void crashingStartsAreBlockedUntilReset() throws Exception {
        shadowOf(provider).setCallingPackage(GAME_TOOLS);
        ActivityManager manager = application.getSystemService(ActivityManager.class);
        start(100);
        assertFalse(guardStatus().getStringArrayList("guard_blocked_hosts").contains(GAME_TOOLS));
        // Each following start finds the previous process dead of a native crash.
        for (int pid = 101; pid <= 103; pid++) {
            shadowOf(manager).addApplicationExitInfo(application.getPackageName(), pid - 1, ApplicationExitInfo.REASON_CRASH_NATIVE, 0);
            start(pid);
        }
        assertEquals(Arrays.asList(GAME_TOOLS), guardStatus().getStringArrayList("guard_blocked_hosts"));
        application.getContentResolver().call(DisplaySettingsProviderTest.URI, "crash_guard_reset", null, null);
        start(104);
        assertFalse(guardStatus().getStringArrayList("guard_blocked_hosts").contains(GAME_TOOLS));
    }

    @Test
    public void hostClassesAreFoundOnceCachedAndSearchedAgainForANewBuild() throws Exception {
        File host = useHostApk();
        SharedPreferences stored = application.getSharedPreferences("dexkit_feature_cache", 0);

        // First load: searched, written through the provider as ready, and the found classes hooked.
        String hooks = XposedFramework.handlesOf(start(200)).toString();
        assertTrue(hooks, hooks.contains("gos-connected@com.samsung.android.game.gametools.data.GOSBindingManager.onServiceConnected"));
        assertTrue(hooks, hooks.contains("monitor-settings-menu@com.samsung.android.game.gametools.setting.ui.SettingGameBoosterMainActivity.onResume"));
        Map<String, ?> written = stored.getAll();
        assertEquals(2, written.size());
        for (Object value : written.values()) assertTrue((String) value, ((String) value).startsWith("ready|"));

        // A new process with the same build reads the entries back without searching (nothing rewritten).
        DexKitCache.memoryCache.clear();
        Thread.sleep(5);
        assertEquals(hooks, XposedFramework.handlesOf(start(201)).toString());
        assertEquals(written, stored.getAll());

        // A changed host build gets new keys and is searched again.
        assertTrue(host.setLastModified(host.lastModified() - 60_000));
        DexKitCache.memoryCache.clear();
        start(202);
        assertEquals(2, stored.getAll().size());
        assertNotEquals(written.keySet(), stored.getAll().keySet());
    }

    @Test
    public void hotReloadReinstallsTheHostHooksAndUnhooksTheOldOnes() throws Exception {
        useHostApk();
        HookEntry old = start(300);
        String hostHooks = XposedFramework.handlesOf(old).toString().replace("gb-dexkit-bootstrap@android.app.Application.attach, ", "");
        HookEntry fresh = new HookEntry();
        assertTrue(XposedFramework.hotReload(old, fresh, GAME_TOOLS));
        ShadowLooper.idleMainLooper();
        assertEquals(hostHooks, XposedFramework.handlesOf(fresh).toString());
        assertTrue(XposedFramework.handlesOf(old).isEmpty());
    }
}
