package net.renvezo.galaxygamemonitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.ApplicationExitInfo;
import android.content.Context;
import android.os.Bundle;

import io.github.libxposed.api.XposedFramework;

import java.lang.reflect.Method;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

/** The module's crash guard, through HookEntry as the framework (ModuleStart) drives it. */
@RunWith(RobolectricTestRunner.class)
public class HookEntryTest {
    static final String GAME_TOOLS = "com.samsung.android.game.gametools";

    private final Application application = RuntimeEnvironment.getApplication();
    private final DisplaySettingsProvider provider = Robolectric.setupContentProvider(DisplaySettingsProvider.class, DisplaySettingsProviderTest.AUTHORITY);

    /** One host process start: load, package ready, then the host's own Application.attach. */
    private void start(int pid) throws Exception {
        ShadowProcess.setPid(pid);
        HookEntry module = new HookEntry();
        XposedFramework.load(module, GAME_TOOLS, application.getApplicationInfo());
        XposedFramework.packageReady(module, GAME_TOOLS, HookEntryTest.class.getClassLoader(), true);
        Method attach = Application.class.getDeclaredMethod("attach", Context.class);
        XposedFramework.invoke(attach, new Application(), application.getBaseContext());
        Thread.sleep(300);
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
}
