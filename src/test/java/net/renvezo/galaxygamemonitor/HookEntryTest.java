package net.renvezo.galaxygamemonitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.ApplicationExitInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import io.github.libxposed.api.XposedFramework;
import io.github.libxposed.api.XposedInterface;

import java.io.File;
import java.lang.ref.Reference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import app.core.DexKitCache;
import app.core.DisplayItem;
import app.core.DisplaySettingsStore;
import app.core.MonitorOverlayPanel;
import app.core.OverlayState;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;

/** The module's jobs in the game tools process, through HookEntry as the framework (ModuleStart) drives it. */
@RunWith(RobolectricTestRunner.class)
public class HookEntryTest {
    static final String GAME_TOOLS = "com.samsung.android.game.gametools";

    private final Application application = RuntimeEnvironment.getApplication();
    private final DisplaySettingsProvider provider = Robolectric.setupContentProvider(DisplaySettingsProvider.class, DisplaySettingsProviderTest.AUTHORITY);
    private final ClassLoader host = HookEntryTest.class.getClassLoader();
    /** The host "APK": the host stand-ins of stubs/host, compiled and packed by the build. */
    private final File hostApk = new File("target/galaxygamemonitor-1.0-host.jar").getAbsoluteFile();
    /** The context the host's Application is attached to. */
    private Context gameTools = application.getBaseContext();
    /** The modules started, whose hooks end with the test. */
    private final List<HookEntry> modules = new ArrayList<>();

    @After
    public void unhook() {
        for (HookEntry module : modules) {
            for (XposedInterface.HookHandle handle : XposedFramework.handlesOf(module)) handle.unhook();
        }
    }

    /** One host process start: load, package ready, then the host's own Application.attach. */
    private HookEntry start(int pid) throws Exception {
        ShadowProcess.setPid(pid);
        HookEntry module = new HookEntry();
        modules.add(module);
        XposedFramework.load(module, GAME_TOOLS, application.getApplicationInfo());
        XposedFramework.packageReady(module, GAME_TOOLS, HookEntryTest.class.getClassLoader(), true);
        Method attach = Application.class.getDeclaredMethod("attach", Context.class);
        XposedFramework.invoke(attach, new Application(), gameTools);
        Thread.sleep(300);
        // The host classes are searched on the module's DexKit worker thread.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().equals("GameMonitorDexWorker")) thread.join();
        }
        return module;
    }

    /**
     * Game tools' own context (host stand-in) with the host APK as its source. The module's native
     * library folder holds the DexKit library (stubs/native, built to target/native).
     */
    private void useHostApk() throws Exception {
        shadowOf(provider).setCallingPackage(GAME_TOOLS);
        gameTools = (Context) host.loadClass("com.samsung.android.game.gametools.GameToolsContext")
                .getConstructor(Context.class, String.class).newInstance(application.getBaseContext(), hostApk.getPath());
        application.getApplicationInfo().nativeLibraryDir = new File("target/native").getAbsolutePath();
        DexKitCache.memoryCache.clear();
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
        useHostApk();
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
        assertTrue(hostApk.setLastModified(hostApk.lastModified() - 60_000));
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
        modules.add(fresh);
        assertTrue(XposedFramework.hotReload(old, fresh, GAME_TOOLS));
        ShadowLooper.idleMainLooper();
        assertEquals(hostHooks, XposedFramework.handlesOf(fresh).toString());
        assertTrue(XposedFramework.handlesOf(old).isEmpty());
    }

    /** A game in the foreground: this test JVM's process stands in for the game's. */
    static void runGame() {
        Application application = RuntimeEnvironment.getApplication();
        PackageInfo game = new PackageInfo();
        game.packageName = "com.example.racing";
        game.applicationInfo = new ApplicationInfo();
        game.applicationInfo.packageName = game.packageName;
        game.applicationInfo.category = ApplicationInfo.CATEGORY_GAME;
        shadowOf(application.getPackageManager()).installPackage(game);
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(game.packageName, (int) ProcessHandle.current().pid(), new String[] {game.packageName});
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        shadowOf(application.getSystemService(ActivityManager.class)).setProcesses(Arrays.asList(process));
    }

    /** A host view built by a host stand-in layout with game tools' own context and resources. */
    private View hostLayout(String name) throws Exception {
        return (View) host.loadClass("com.samsung.android.game.gametools.ui." + name).getMethod("inflate", Context.class).invoke(null, gameTools);
    }

    /** The host adds a window through its (hooked) WindowManagerImpl.addView. */
    private void addWindow(View view) throws Exception {
        Method addView = Class.forName("android.view.WindowManagerImpl").getDeclaredMethod("addView", View.class, ViewGroup.LayoutParams.class);
        XposedFramework.invoke(addView, gameTools.getSystemService(Context.WINDOW_SERVICE), view, new WindowManager.LayoutParams());
        ShadowLooper.idleMainLooper();
    }

    /** Lets the module's metrics thread read, then the main thread apply, the last poll's snapshot. */
    private static void awaitOverlay(HookEntry module) throws Exception {
        module.workerExecutor.pool.submit(() -> { }).get();
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
    }

    /** The rows of the module's overlay, each as the items of its cells. */
    private static List<List<Object>> overlayRows(OverlayState state) {
        List<List<Object>> rows = new ArrayList<>();
        for (int r = 0; r < state.rowsLayout.getChildCount(); r++) {
            ViewGroup row = (ViewGroup) state.rowsLayout.getChildAt(r);
            List<Object> items = new ArrayList<>();
            for (int c = 0; c < row.getChildCount(); c++) {
                for (Object entry : state.cellViews.entrySet()) {
                    if (((Map.Entry) entry).getValue() == row.getChildAt(c)) items.add(((Map.Entry) entry).getKey());
                }
            }
            rows.add(items);
        }
        return rows;
    }

    @Test
    public void overlayShowsTheChosenItemsInOrderWithThisMachinesReadingsAndGameMemoryAndFollowsChanges() throws Exception {
        // Chosen in the app: three items a row, no battery power, not shown in captures.
        DisplaySettingsStore.setItemsPerRow(application, 3);
        DisplaySettingsStore.INSTANCE.setItemVisible(application, DisplayItem.BATTERY_POWER, false);
        DisplaySettingsStore.setFlag(application, "show_in_capture", true, false);
        useHostApk();
        HookEntry module = start(400);
        addWindow(hostLayout("PerformanceMonitorLayout"));
        // Game Booster binds GOS; the module hooks the bound service's requestWithJson.
        Object manager = host.loadClass("com.samsung.android.game.gametools.data.GOSBindingManager").getConstructor(Context.class).newInstance(gameTools);
        XposedFramework.invoke(manager.getClass().getDeclaredMethod("onServiceConnected", ComponentName.class, IBinder.class), manager, new ComponentName("com.samsung.android.game.gos", "GosService"), new Binder());
        Field serviceField = manager.getClass().getDeclaredField("gosService");
        serviceField.setAccessible(true);
        Object service = serviceField.get(manager);
        Method request = service.getClass().getMethod("requestWithJson", String.class, String.class);
        String poll = "{\"session\":-1,\"start\":-1000,\"end\":0,\"params\":[{\"param\":\"cpu_load_total\"},{\"param\":\"gpu_load\"},{\"param\":\"temp_lrpst\"},{\"param\":\"game_fps\"},{\"param\":\"gpu_utilization\"}]}";
        runGame();
        // The host's monitor polls; between polls this thread keeps a core busy, so /proc/stat shows load.
        JSONObject answer = null;
        for (int i = 0; i < 2; i++) {
            answer = new JSONObject((String) XposedFramework.invoke(request, service, "monitor", poll));
            for (long end = System.nanoTime() + 200_000_000L; System.nanoTime() < end; ) { }
            awaitOverlay(module);
        }
        // The stand-in GOS answers 0; the module puts in this machine's CPU load.
        double cpuLoad = answer.getJSONArray("cpu_load_total").getDouble(0);
        assertTrue(String.valueOf(cpuLoad), cpuLoad > 0 && cpuLoad <= 100);
        OverlayState state = module.telemetryMonitor.attachedOverlay;
        assertEquals(Arrays.asList(Arrays.asList(DisplayItem.FPS, DisplayItem.CPU, DisplayItem.GPU),
                Arrays.asList(DisplayItem.RAM, DisplayItem.GPU_CLOCK, DisplayItem.GAME_RAM),
                Arrays.asList(DisplayItem.BATTERY_LEVEL, DisplayItem.BATTERY_TEMPERATURE)), overlayRows(state));
        // The running game's memory (GiB), read through the provider.
        String gameRam = ((TextView) state.valueViews.get(DisplayItem.GAME_RAM)).getText().toString();
        assertTrue(gameRam, Double.parseDouble(gameRam) > 0);
        // The overlay's window is kept out of screen captures (skip-screenshot set on its surface).
        assertEquals(Boolean.TRUE, module.captureController.appliedSkip);

        // A new order and capture choice made in the app reach the overlay on the next poll.
        List<Object> order = new ArrayList<>(Arrays.asList(DisplayItem.ENTRIES.values));
        Collections.reverse(order);
        DisplaySettingsStore.setItemOrder(application, order);
        DisplaySettingsStore.setFlag(application, "show_in_capture", true, true);
        ShadowLooper.idleMainLooper();
        XposedFramework.invoke(request, service, "monitor", poll);
        awaitOverlay(module);
        assertEquals(Arrays.asList(DisplayItem.BATTERY_TEMPERATURE, DisplayItem.BATTERY_LEVEL, DisplayItem.GAME_RAM), overlayRows(state).get(0));
        assertEquals(Boolean.FALSE, module.captureController.appliedSkip);
    }

    @Test
    public void inGameSettingsPanelGetsTheMonitorEntryWhichOpensItsSettings() throws Exception {
        useHostApk();
        HookEntry module = start(400);
        addWindow(hostLayout("SettingsSubMenuLayout"));
        MonitorOverlayPanel panel = (MonitorOverlayPanel) ((Reference) module.settingsAttacher.attachedViews.values().iterator().next()).get();
        assertEquals(application.getString(R.string.monitor_in_game_action), panel.actionView.getText().toString());
        panel.actionView.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, panel.detailContainer.getVisibility());
        assertTrue(panel.detailContainer.getChildCount() > 0);
    }

    /** The first switch under a view. */
    private static Switch firstSwitch(View view) {
        if (view instanceof Switch) return (Switch) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            Switch found = firstSwitch(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void settingsActivityToolbarEntryOpensTheMonitorSettingsWhichSaveThroughTheProvider() throws Exception {
        // Stored in the app: the first item (FPS) hidden.
        DisplaySettingsStore.INSTANCE.setItemVisible(application, DisplayItem.FPS, false);
        useHostApk();
        HookEntry module = start(400);
        Class<? extends Activity> settings = (Class<? extends Activity>) host.loadClass("com.samsung.android.game.gametools.setting.ui.SettingGameBoosterMainActivity");
        Activity activity = Robolectric.buildActivity(settings).create().start().visible().get();
        XposedFramework.invoke(settings.getDeclaredMethod("onResume"), activity);
        ShadowLooper.idleMainLooper();
        Toolbar toolbar = (Toolbar) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        int entry = module.settingsMenuHook.menuItemId;
        assertEquals(application.getString(R.string.monitor_items_heading), toolbar.getMenu().findItem(entry).getTitle().toString());
        // Choosing the entry opens the settings dialog with the stored settings; a switch saves through the provider.
        assertTrue(toolbar.getMenu().performIdentifierAction(entry, 0));
        Switch fps = firstSwitch(module.settingsMenuHook.dialog.getWindow().getDecorView());
        assertEquals(DisplayItem.FPS.label, fps.getText().toString());
        assertFalse(fps.isChecked());
        fps.setChecked(true);
        assertTrue(DisplaySettingsStore.load(application).isVisible(DisplayItem.FPS));
    }
}
