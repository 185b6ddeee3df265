/*
 * Calls the app's settings provider through a ContentResolver as each allowed package would, and
 * checks each call method's answer. call sets the calling package on the provider's shadow before
 * every call, so a test can switch callers between calls. extras builds a Bundle from alternating
 * keys and values. The tests cover display settings, refusal of other callers, the crash guard,
 * the DexKit cache, GPU performance settings, session reports and game memory reads.
 */
package net.renvezo.galaxygamemonitor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBinder;

/** Each call method of DisplaySettingsProvider, reached through ContentResolver.call as the app and the module reach it. */
@RunWith(RobolectricTestRunner.class)
public class DisplaySettingsProviderTest {
    static final String AUTHORITY = "net.renvezo.galaxygamemonitor.settings";
    static final Uri URI = Uri.parse("content://" + AUTHORITY);
    static final String GAME_TOOLS = "com.samsung.android.game.gametools";
    static final String GOS = "com.samsung.android.game.gos";
    static final String SDHMS = "com.sec.android.sdhms";

    /**
     * Each test instance gets its own provider, so settings written in one test do not reach the
     * next.
     */
    private final DisplaySettingsProvider provider = Robolectric.setupContentProvider(DisplaySettingsProvider.class, AUTHORITY);
    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    private Bundle call(String caller, String method, Bundle extras) {
        shadowOf(provider).setCallingPackage(caller);
        return resolver.call(URI, method, null, extras);
    }

    /**
     * The value's type picks the put method, and any other value is cast to Binder. An odd number
     * of arguments fails on the missing last value.
     */
    private static Bundle extras(Object... pairs) {
        Bundle bundle = new Bundle();
        for (int i = 0; i < pairs.length; i += 2) {
            Object value = pairs[i + 1];
            if (value instanceof Boolean) bundle.putBoolean((String) pairs[i], (Boolean) value);
            else if (value instanceof Integer) bundle.putInt((String) pairs[i], (Integer) value);
            else if (value instanceof String) bundle.putString((String) pairs[i], (String) value);
            else if (value instanceof ArrayList) bundle.putStringArrayList((String) pairs[i], (ArrayList<String>) value);
            else if (value instanceof int[]) bundle.putIntArray((String) pairs[i], (int[]) value);
            else bundle.putBinder((String) pairs[i], (Binder) value);
        }
        return bundle;
    }

    @Test
    public void displaySettingsAreUpdatedAndReadBack() {
        // 4 is the answer before any update.
        assertEquals(4, call(GAME_TOOLS, "get_display_settings", null).getInt("items_per_row"));
        call(GAME_TOOLS, "update_display_settings", extras("items_per_row", 2));
        Bundle settings = call(GAME_TOOLS, "get_display_settings", null);
        assertEquals(2, settings.getInt("items_per_row"));
        // show_in_capture was not in the update and still reads true.
        assertTrue(settings.getBoolean("show_in_capture"));
    }

    @Test
    public void callerOutsideTheAllowListIsRefused() {
        // Every method, including those the module's processes call, must throw SecurityException
        // for an unlisted package with this uid; fail runs only if none was thrown.
        ShadowBinder.setCallingUid(99999);
        for (String method : new String[]{"get_display_settings", "crash_guard_reset", "report_sdhms_session", "get_sdhms_config"}) {
            try {
                call("com.example.other", method, new Bundle());
                fail(method);
            } catch (SecurityException expected) {
            }
        }
    }

    @Test
    public void crashGuardSyncStatusAndReset() {
        // Each sync answers with the reset epoch. After a reset, the next sync reports a larger
        // epoch than the first, which is how a guard learns it was reset.
        Bundle sync = call(GOS, "crash_guard_sync", extras("guard_blocked", true, "guard_crash_count", 3, "guard_reason", "crash loop"));
        assertNotNull(sync);
        assertTrue(sync.containsKey("guard_reset_epoch"));
        assertNotNull(call(GOS, "crash_guard_status", null));
        Bundle reset = call(null, "crash_guard_reset", null);
        assertNotNull(reset);
        assertTrue(call(GOS, "crash_guard_sync", extras("guard_blocked", false)).getLong("guard_reset_epoch") > sync.getLong("guard_reset_epoch"));
    }

    @Test
    public void dexKitCacheWritesAndReadsBack() {
        // A key never written reads as a miss. The batch read answers only for cached keys, so
        // gb_telemetry, never written, is absent.
        assertFalse(call(GAME_TOOLS, "dexkit_cache_read", extras("dexkit_cache_key", "gb_settings")).getBoolean("dexkit_hit"));
        call(GAME_TOOLS, "dexkit_cache_write", extras("dexkit_cache_key", "gb_settings", "dexkit_state", "ready",
                "dexkit_keys", new ArrayList<>(Arrays.asList("activity")), "dexkit_values", new ArrayList<>(Arrays.asList("a.b.C"))));
        Bundle read = call(GAME_TOOLS, "dexkit_cache_read", extras("dexkit_cache_key", "gb_settings"));
        assertTrue(read.getBoolean("dexkit_hit"));
        Bundle batch = call(GAME_TOOLS, "dexkit_cache_read_batch", extras("dexkit_cache_keys", new ArrayList<>(Arrays.asList("gb_settings", "gb_telemetry"))))
                .getBundle("dexkit_batch_results");
        assertTrue(batch.containsKey("gb_settings"));
        assertFalse(batch.containsKey("gb_telemetry"));
    }

    @Test
    public void gpuPerformanceIsUpdatedAndReadBack() {
        assertNotNull(call(GAME_TOOLS, "get_gpu_performance", null));
        call(GAME_TOOLS, "update_gpu_performance", extras("bypass_gos_gpu_max", true, "keep_sdhms_cpu_thermal", true));
        // report_gos_session answers with the current bypass settings, so GOS sees the GPU bypass
        // just turned on.
        assertTrue(call(GOS, "report_gos_session", extras("gos_token", new Binder(), "game_active", true)).getBoolean("bypass_gos_gpu_max"));
        Bundle config = call(SDHMS, "get_sdhms_config", null);
        // Turning a bypass on keeps its thermal limit; a keep flag without its bypass stays off.
        assertTrue(config.getBoolean("keep_sdhms_gpu_thermal"));
        assertFalse(config.getBoolean("keep_sdhms_cpu_thermal"));
    }

    @Test
    public void sessionsAreReportedAndRefreshed() {
        // The SDHMS report answers with an empty bundle, while the refresh from game tools still
        // answers.
        assertEquals(Bundle.EMPTY, call(SDHMS, "report_sdhms_session", extras("sdhms_token", new Binder())));
        assertNotNull(call(GAME_TOOLS, "refresh_sdhms_session", null));
        // Game Booster's GMU session is served from Android 17 (API 37) on; before that it is empty.
        assertEquals(Bundle.EMPTY, call(GAME_TOOLS, "report_booster_session", extras("game_active", true)));
    }

    private long gameMemory(int... pids) {
        // -1 stands for an answer with no game_resident_pss key.
        return call(GAME_TOOLS, "read_game_memory", extras("game_pids", pids)).getLong("game_resident_pss", -1);
    }

    @Test
    public void gameMemoryIsReadForRealPids() throws Exception {
        // An empty pid array gives an answer with no keys at all.
        assertArrayEquals(new Object[0], call(GAME_TOOLS, "read_game_memory", extras("game_pids", new int[0])).keySet().toArray());
        // Two sleeping processes give real pids whose memory can be read.
        Process first = new ProcessBuilder("sleep", "30").start();
        Process second = new ProcessBuilder("sleep", "30").start();
        int a = (int) first.pid();
        int b = (int) second.pid();
        long one = gameMemory(a);
        assertTrue(String.valueOf(one), one > 0);
        // Two distinct processes add up to more than one alone.
        assertTrue(gameMemory(a, b) > one);
        // More than 16 pids are deduplicated and read in chunks.
        assertTrue(gameMemory(a, b, a, b, a, b, a, b, a, b, a, b, a, b, a, b, a) > one);
        // A pid that can't be read leaves the answer empty.
        second.destroy();
        // waitFor makes sure b is gone before the read, so the empty answer is not a race.
        second.waitFor();
        assertEquals(-1, gameMemory(a, b));
        first.destroy();
    }
}
