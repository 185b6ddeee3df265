package app.core;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.SystemClock;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedSystemClock;

/** GmuOverride's helper statuses: its root script runs through stubs/bin/su over stubs/sysfs. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GmuOverrideTest.RealTimeSleep.class)
public class GmuOverrideTest {
    /** RootShell polls the helper with SystemClock.sleep, which must take real time for it to answer. */
    @Implements(SystemClock.class)
    public static class RealTimeSleep extends ShadowPausedSystemClock {
        @Implementation
        protected static void sleep(long millis) {
            try {
                Thread.sleep(millis);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            ShadowPausedSystemClock.advanceBy(Duration.ofMillis(millis));
        }
    }

    private static final File SYSFS = new File("stubs/sysfs");
    private static final File KGSL = new File(SYSFS, "sys/class/kgsl/kgsl-3d0/gmu");
    private final Application application = RuntimeEnvironment.getApplication();

    /** Starts a new helper for a 120 FPS target, as a fresh enable does, and ends it again. */
    private GmuState apply() throws Exception {
        GmuOverride.releaseOverride();
        GmuState state = GmuOverride.applyTargetFps(application, true, 120);
        RootShell helper = GmuOverride.shell;
        GmuOverride.releaseOverride();
        if (helper != null) helper.process.waitFor();
        return state;
    }

    @Test
    public void helperReportsWaitingRootRequiredUnsupportedAndBusy() throws Exception {
        // Root granted and the files present: the helper holds the target; the stand-in GMU keeps
        // its effective value (-1), so the override waits.
        GmuState ready = apply();
        assertEquals(TargetStatus.WAITING, ready.status);
        assertEquals(Integer.valueOf(-1), ready.effectiveFps);
        assertEquals("-1", new String(Files.readAllBytes(new File(KGSL, "dcvs_tunables/target_fps").toPath())).trim());

        File denied = new File(SYSFS, "su-denied");
        Files.createFile(denied.toPath());
        try {
            assertEquals(TargetStatus.ROOT_REQUIRED, apply().status);
        } finally {
            Files.delete(denied.toPath());
        }

        File current = new File(KGSL, "dcvs/dcvs_tunables_cur");
        File moved = new File(KGSL, "dcvs/dcvs_tunables_cur.moved");
        Files.move(current.toPath(), moved.toPath());
        try {
            assertEquals(TargetStatus.UNSUPPORTED, apply().status);
        } finally {
            Files.move(moved.toPath(), current.toPath());
        }

        // Another holder has the target's lock.
        Process holder = new ProcessBuilder("bash", "-c", "exec 3< \"$0\"; flock 3; echo locked; read line",
                new File(KGSL, "dcvs_tunables/target_fps").getPath()).start();
        try {
            new BufferedReader(new InputStreamReader(holder.getInputStream())).readLine();
            assertEquals(TargetStatus.BUSY, apply().status);
        } finally {
            holder.destroy();
            holder.waitFor();
        }
    }
}
