package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import net.renvezo.galaxygamemonitor.DisplaySettingsProvider;
import net.renvezo.galaxygamemonitor.HookEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The module's DexKit results are cached through the provider per host build. */
@RunWith(RobolectricTestRunner.class)
public class DexKitCacheTest {
    private final Application application = RuntimeEnvironment.getApplication();

    @Test
    public void resultsAreWrittenReadBackAndSearchedAgainForANewBuild() throws Exception {
        DisplaySettingsProvider provider = Robolectric.setupContentProvider(DisplaySettingsProvider.class, "net.renvezo.galaxygamemonitor.settings");
        shadowOf(provider).setCallingPackage("com.samsung.android.game.gametools");
        // A host "APK" without the Game Booster classes: every feature is searched and found missing.
        File apk = File.createTempFile("host", ".jar");
        Files.copy(new File(Test.class.getProtectionDomain().getCodeSource().getLocation().toURI()).toPath(), apk.toPath(),
                java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        SharedPreferences stored = application.getSharedPreferences("dexkit_feature_cache", 0);
        // The module's own native library folder holds the DexKit library (stubs/native, built to target/native).
        DexKitCache.appInfo = new ApplicationInfo();
        DexKitCache.appInfo.nativeLibraryDir = new File("target/native").getAbsolutePath();

        Map first = DexKitCache.resolveFeatures(application, apk.getPath(), HookEntry.dexKitQueries);
        assertEquals(2, first.size());
        assertEquals(2, stored.getAll().size());
        Map<String, ?> written = stored.getAll();
        for (Object value : written.values()) assertTrue(((String) value).startsWith("missing|"));

        // A new process (empty memory cache) with the same build reads the entries back unchanged.
        DexKitCache.memoryCache.clear();
        Thread.sleep(5);
        DexKitCache.resolveFeatures(application, apk.getPath(), HookEntry.dexKitQueries);
        assertEquals(written, stored.getAll());
        assertFalse(DexKitCache.memoryCache.isEmpty());

        // A changed host build gets new keys and is searched again.
        assertTrue(apk.setLastModified(apk.lastModified() - 60_000));
        DexKitCache.memoryCache.clear();
        DexKitCache.resolveFeatures(application, apk.getPath(), HookEntry.dexKitQueries);
        assertEquals(2, stored.getAll().size());
        assertNotEquals(written.keySet(), stored.getAll().keySet());
    }
}
