/*
 * Tests CrashStateStore on files in a fresh temporary directory, so no state carries between
 * tests. evaluate is given a start pid, a time, the exit records seen so far and a reset epoch,
 * and returns whether that start is allowed. A TimeoutRunnable run on the same store then marks a
 * surviving start healthy.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;

public class CrashStateStoreTest {
    private static CrashStateStore store() throws Exception {
        File dir = Files.createTempDirectory("guard").toFile();
        CrashStateStore store = new CrashStateStore();
        store.directory = dir;
        store.stateFile = new File(dir, "state.properties");
        store.tempFile = new File(dir, "state.tmp");
        store.lockFile = new File(dir, "state.lock");
        // With cancelled left true, TimeoutRunnable.run would return at once and never touch the
        // state file.
        store.cancelled = new AtomicBoolean(false);
        return store;
    }

    private static Generation generation() {
        Generation generation = new Generation();
        generation.hostVersion = 7;
        generation.buildFingerprint = "build";
        return generation;
    }

    /** Each start whose previous pid died of a native crash (reason 5) counts; the third blocks. */
    @Test
    public void threeCrashingStartsBlockUntilANewerResetEpoch() throws Exception {
        CrashStateStore store = store();
        Generation generation = generation();
        long now = 1_000_000_000L;
        List events = new ArrayList();
        // The first start, with no exit records yet, is allowed.
        assertTrue(store.evaluate(generation, 100, now, events, 0L).allowed);
        CrashResult result = null;
        for (int pid = 101; pid <= 103; pid++) {
            now += 1000;
            // Each record names the pid started just before, with reason 5, 500 ms before the new
            // start; pids 101 to 103 thus add three crashes.
            events.add(new ProcessRecord(pid - 1, 5, 0, now - 500));
            result = store.evaluate(generation, pid, now, events, 0L);
        }
        assertFalse(result.allowed);
        assertEquals(3, result.crashCount);
        assertEquals("exit_reason_5", result.reason);
        // Blocked stays blocked for later starts until the provider's reset epoch is newer.
        assertFalse(store.evaluate(generation, 104, now + 1000, events, 0L).allowed);
        // Epoch 1 is newer than the 0 passed so far, so the same pid 104 is now allowed.
        assertTrue(store.evaluate(generation, 104, now + 2000, events, 1L).allowed);
        // The reset keeps the newer epoch, so three more crashes block again.
        for (int pid = 105; pid <= 107; pid++) {
            // The clock moves 3000 ms per start, and every evaluate here passes epoch 1, so no
            // further reset applies.
            now += 3000;
            events.add(new ProcessRecord(pid - 1, 5, 0, now - 500));
            result = store.evaluate(generation, pid, now, events, 1L);
        }
        assertFalse(result.allowed);
    }

    /** A start that survives the 20 s timeout clears its in-flight mark and the crash times. */
    @Test
    public void survivedStartIsMarkedHealthy() throws Exception {
        CrashStateStore store = store();
        Generation generation = generation();
        List events = new ArrayList();
        store.evaluate(generation, 200, 1_000_000_000L, events, 0L);
        // Pid 200's native crash lets the start of 201 record exactly one crash time.
        events.add(new ProcessRecord(200, 5, 0, 1_000_000_500L));
        store.evaluate(generation, 201, 1_000_001_000L, events, 0L);
        assertEquals(1, store.readState().crashTimestamps.size());
        TimeoutRunnable timeout = new TimeoutRunnable((byte) 0);
        timeout.owner = store;
        timeout.pid = 201;
        // run is called directly on the test thread rather than posted, and pid 201 is the start
        // still in flight.
        timeout.run();
        CrashState state = store.readState();
        assertFalse(state.inFlight);
        assertEquals(0, state.crashTimestamps.size());
    }
}
