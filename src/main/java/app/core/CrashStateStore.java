/*
 * Persists crash-tracking state as a Java Properties file and serialises access to it across
 * processes with a file lock. evaluate runs a ProcessCrashEvaluator under runExclusive, which
 * holds an exclusive lock on lockFile, and passes this store to the evaluator as its history.
 * readState falls back to a default state whenever the file is missing or unreadable. writeState
 * replaces the file through a synced temporary file and a move. Separately, scheduleTimeout posts
 * one delayed TimeoutRunnable on the handler, and cancelPendingTimeout withdraws it.
 */
package app.core;

import android.os.Handler;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.lang.invoke.VarHandle;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicBoolean;

public final class CrashStateStore {
    public File directory;
    public HandlerProvider handlerProvider;
    public AtomicBoolean cancelled;
    public String fileName;
    /**
     * Volatile: scheduleTimeout publishes the runnable here, and cancelPendingTimeout reads and
     * clears it, so a cancel sees the most recent post.
     */
    public volatile TimeoutRunnable pendingTimeout;
    public File stateFile;
    public File tempFile;
    /**
     * Kept separate from stateFile, which writeState replaces by moving another file over it; the
     * lock is taken on this file instead.
     */
    public File lockFile;

    public final void cancelPendingTimeout() {
        // The flag is raised before removal. pendingTimeout is cleared even if getting the handler
        // or removing the callback throws; such errors go to ErrorWrapper.failure and are not
        // rethrown.
        this.cancelled.set(true);
        TimeoutRunnable pending = this.pendingTimeout;
        if (pending != null) {
            try {
                ((Handler) this.handlerProvider.get()).removeCallbacks(pending);
            } catch (Throwable error) {
                ErrorWrapper.failure(error);
            }
        }
        this.pendingTimeout = null;
    }

    public final CrashResult evaluate(Generation config, int pid, long now, List events, long startTime) {
        ProcessCrashEvaluator evaluator = new ProcessCrashEvaluator();
        evaluator.history = this;
        evaluator.config = config;
        evaluator.startTime = startTime;
        evaluator.events = events;
        evaluator.now = now;
        evaluator.currentPid = pid;
        // The fence orders the evaluator's field writes before the object is handed to
        // runExclusive.
        VarHandle.storeStoreFence();
        // Whatever the evaluator returns is cast to CrashResult. Exceptions from it or from
        // locking reach the caller unwrapped.
        return (CrashResult) runExclusive(evaluator);
    }

    /** Reads the stored state; a missing or unreadable file yields the default state. */
    public final CrashState readState() {
        File file = this.stateFile;
        if (!file.isFile()) {
            // Default state for a missing file. readState never throws, since the same default
            // replaces any failure below.
            return new CrashState(0L, null, 0L, 0L, 2047);
        }
        Properties props = new Properties();
        Object result;
        try {
            FileInputStream inputStream = new FileInputStream(file);
            try {
                props.load(inputStream);
            } catch (Throwable error) {
                CloseSupport.closeSuppressed(inputStream, error);
                throw error;
            }
            inputStream.close();
            String crashTimestampsValue = props.getProperty("crash_timestamps", "");
            // Comma-separated values are trimmed and unparsable parts dropped: "10, x,20" gives
            // [10, 20], and an empty or absent property gives an empty list.
            Iterable split = TextParsing.split(crashTimestampsValue, new char[]{','});
            ArrayList<Long> crashTimestamps = new ArrayList<>();
            for (String part : (Iterable<String>) split) {
                Long timestamp = TextParsing.toLongOrNull(TextParsing.trim(part).toString());
                if (timestamp != null) {
                    crashTimestamps.add(timestamp);
                }
            }
            String moduleVersionValue = props.getProperty("module_version");
            Integer parsedModuleVersion;
            int moduleVersion;
            if (moduleVersionValue != null && (parsedModuleVersion = TextParsing.toIntOrNull(moduleVersionValue)) != null) {
                moduleVersion = parsedModuleVersion;
            } else {
                moduleVersion = 0;
            }
            String hostVersionValue = props.getProperty("host_version");
            Long parsedHostVersion;
            long hostVersion;
            if (hostVersionValue != null && (parsedHostVersion = TextParsing.toLongOrNull(hostVersionValue)) != null) {
                hostVersion = parsedHostVersion;
            } else {
                // Missing or non-numeric values fall back to defaults: host_version to -1, the
                // other numbers to 0.
                hostVersion = -1L;
            }
            String buildFingerprintValue = props.getProperty("build_fingerprint", "");
            String resetEpochValue = props.getProperty("reset_epoch");
            Long parsedResetEpoch;
            long resetEpoch;
            if (resetEpochValue != null && (parsedResetEpoch = TextParsing.toLongOrNull(resetEpochValue)) != null) {
                resetEpoch = parsedResetEpoch;
            } else {
                resetEpoch = 0L;
            }
            String blockedValue = props.getProperty("blocked");
            boolean blocked;
            if (blockedValue != null) {
                Boolean parsedBlocked;
                // Only the exact text "true" counts as true; "TRUE", "yes" or any other value
                // reads as false. in_flight follows the same rule.
                if (blockedValue.equals("true")) {
                    parsedBlocked = Boolean.TRUE;
                } else if (blockedValue.equals("false")) {
                    parsedBlocked = Boolean.FALSE;
                } else {
                    parsedBlocked = null;
                }
                blocked = parsedBlocked != null ? parsedBlocked : false;
            } else {
                blocked = false;
            }
            String blockReasonValue = props.getProperty("block_reason", "");
            String inFlightValue = props.getProperty("in_flight");
            boolean inFlight;
            if (inFlightValue != null) {
                Boolean parsedInFlight;
                if (inFlightValue.equals("true")) {
                    parsedInFlight = Boolean.TRUE;
                } else if (inFlightValue.equals("false")) {
                    parsedInFlight = Boolean.FALSE;
                } else {
                    parsedInFlight = null;
                }
                inFlight = parsedInFlight != null ? parsedInFlight : false;
            } else {
                inFlight = false;
            }
            String inFlightPidValue = props.getProperty("in_flight_pid");
            Integer parsedInFlightPid;
            int inFlightPid;
            if (inFlightPidValue != null && (parsedInFlightPid = TextParsing.toIntOrNull(inFlightPidValue)) != null) {
                inFlightPid = parsedInFlightPid;
            } else {
                inFlightPid = 0;
            }
            String inFlightAtMsValue = props.getProperty("in_flight_at_ms");
            Long parsedInFlightAtMs;
            long inFlightAtMs;
            if (inFlightAtMsValue != null && (parsedInFlightAtMs = TextParsing.toLongOrNull(inFlightAtMsValue)) != null) {
                inFlightAtMs = parsedInFlightAtMs;
            } else {
                inFlightAtMs = 0L;
            }
            String lastExitValue = props.getProperty("last_exit_timestamp");
            Long parsedLastExit;
            long lastExitTimestamp;
            if (lastExitValue != null && (parsedLastExit = TextParsing.toLongOrNull(lastExitValue)) != null) {
                lastExitTimestamp = parsedLastExit;
            } else {
                lastExitTimestamp = 0L;
            }
            result = new CrashState(moduleVersion, hostVersion, buildFingerprintValue, resetEpoch, blocked,
                    blockReasonValue, inFlight, inFlightPid, inFlightAtMs, lastExitTimestamp, crashTimestamps);
        } catch (Throwable error) {
            // Errors from opening, loading, closing or parsing are turned into a value by
            // ErrorWrapper.failure. If that value is a Failure, the default state is returned below.
            result = ErrorWrapper.failure(error);
        }
        CrashState fallback = new CrashState(0L, null, 0L, 0L, 2047);
        return (CrashState) (result instanceof Failure ? fallback : result);
    }

    public final void scheduleTimeout(int pid) {
        // Cancelling first leaves at most one pending timeout. Because cancelling raises the flag,
        // the flag must be cleared again before posting.
        cancelPendingTimeout();
        this.cancelled.set(false);
        TimeoutRunnable timeoutRunnable = new TimeoutRunnable((byte) 0);
        timeoutRunnable.owner = this;
        timeoutRunnable.pid = pid;
        VarHandle.storeStoreFence();
        // The runnable is stored before posting, so a cancel from here on can remove it. The delay
        // is 20000 ms, which is 20 seconds.
        this.pendingTimeout = timeoutRunnable;
        ((Handler) this.handlerProvider.get()).postDelayed(timeoutRunnable, 20000L);
    }

    /** Runs the action while holding an exclusive lock on the lock file. */
    public final Object runExclusive(Action action) {
        try {
            File dir = this.directory;
            // The directory is created so that opening the lock file in "rw" mode, which creates
            // the file if absent, does not fail.
            if (!dir.exists()) {
                dir.mkdirs();
            }
            RandomAccessFile lockFile = new RandomAccessFile(this.lockFile, "rw");
            Object result;
            try {
                FileChannel channel = lockFile.getChannel();
                try {
                    // channel.lock blocks until an exclusive lock over the whole file is granted,
                    // which guards against other processes. A second overlapping lock from this
                    // same JVM throws OverlappingFileLockException instead of waiting.
                    FileLock fileLock = channel.lock();
                    try {
                        // On failure, the lock, channel and file are each passed with the error to
                        // CloseSupport and the error is rethrown. On success they are released and
                        // closed innermost first.
                        result = action.run();
                    } catch (Throwable error) {
                        CloseSupport.releaseSuppressed(fileLock, error);
                        throw error;
                    }
                    CloseSupport.releaseSuppressed(fileLock, null);
                } catch (Throwable error) {
                    CloseSupport.closeSuppressed(channel, error);
                    throw error;
                }
                channel.close();
            } catch (Throwable error) {
                CloseSupport.closeSuppressed(lockFile, error);
                throw error;
            }
            lockFile.close();
            return result;
        } catch (Throwable error) {
            // Checked exceptions such as IOException pass through rethrowUnchecked unwrapped.
            throw rethrowUnchecked(error);
        }
    }

    /** Writes the state to the temporary file first, then moves it over the state file. */
    public final void writeState(CrashState state) {
        try {
            File state2 = this.stateFile;
            File file = this.tempFile;
            File dir = this.directory;
            if (!dir.exists()) {
                dir.mkdirs();
            }
            Properties props = new Properties();
            props.setProperty("module_version", String.valueOf(state.moduleVersion));
            props.setProperty("host_version", String.valueOf(state.hostVersion));
            // Properties rejects null values, so buildFingerprint and blockReason must be non-null
            // here.
            props.setProperty("build_fingerprint", state.buildFingerprint);
            props.setProperty("reset_epoch", String.valueOf(state.resetEpoch));
            props.setProperty("blocked", String.valueOf(state.blocked));
            props.setProperty("block_reason", state.blockReason);
            props.setProperty("in_flight", String.valueOf(state.inFlight));
            props.setProperty("in_flight_pid", String.valueOf(state.inFlightPid));
            props.setProperty("in_flight_at_ms", String.valueOf(state.inFlightAtMs));
            props.setProperty("last_exit_timestamp", String.valueOf(state.lastExitTimestamp));
            // Timestamps are joined with commas, the separator readState splits on.
            props.setProperty("crash_timestamps", CollectionFormat.join(state.crashTimestamps, ",", null, 62));
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            try {
                props.store(fileOutputStream, null);
                fileOutputStream.flush();
                // Flushing and syncing the descriptor puts the bytes on disk before the move, so
                // the state file is never replaced by a partly written one.
                fileOutputStream.getFD().sync();
            } catch (Throwable error) {
                CloseSupport.closeSuppressed(fileOutputStream, error);
                throw error;
            }
            fileOutputStream.close();
            try {
                // An atomic replacing move is tried first. If it throws, renameTo is tried, and if
                // that returns false a plain replacing move is made, which may not be atomic.
                Files.move(file.toPath(), state2.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
            } catch (Exception e) {
                if (!file.renameTo(state2)) {
                    Files.move(file.toPath(), state2.toPath(), StandardCopyOption.REPLACE_EXISTING);
                }
            }
        } catch (Throwable error) {
            throw rethrowUnchecked(error);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
