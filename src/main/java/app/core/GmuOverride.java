/*
 * Applies a 60 or 120 FPS GPU frame-rate target through a root shell helper that stays running
 * between calls. The helper is started lazily with su, holds a lock on the target file, and
 * answers one request line at a time. applyTargetFps keeps at most one helper in the static shell
 * field and sends it a cheap check or a full verify. It maps each reply to a GmuState, and it logs
 * when the target is reapplied or first becomes effective. releaseOverride closes the helper and
 * clears the retry throttle.
 */
package app.core;

import android.content.Context;
import android.os.PowerManager;
import android.os.SystemClock;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;

/**
 * Overrides the GMU {@code target_fps} tunable through a long-lived root helper shell.  The helper
 * locks the target file, restores the original value when it exits, and answers one
 * {@code <fps> check|verify} request per line.
 */
public abstract class GmuOverride {
    /**
     * The helper in use, or null when none is running. Each request and reply goes through its
     * writer and readLine.
     */
    public static RootShell shell;
    public static final ScheduledThreadPoolExecutor renewExecutor =
        new ScheduledThreadPoolExecutor(1);
    public static ScheduledFuture renewTask;
    public static long renewTimeMs;
    /**
     * Long.MIN_VALUE means no helper start has been tried since the last release, so the next call
     * may start one right away.
     */
    public static long lastRequestMs = Long.MIN_VALUE;

    /**
     * Minimum gap between helper starts. For example, if a start is tried at 1000 ms, a call at
     * 5000 ms gets the cached status back, and a call at 11000 ms tries again.
     */
    private static final long MIN_RETRY_MS = 10_000L;

    static {
        // Cancelled tasks are removed from the executor's queue at once instead of staying there
        // until their delay runs out.
        renewExecutor.setRemoveOnCancelPolicy(true);
    }

    /**
     * The helper exits 1 when it is not running as uid 0. It prints unsupported when the files
     * cannot be accessed, busy when another holder has the lock, and ready otherwise. Each request
     * line gets back either unchanged or "<reason> <active fps>". Any desired value other than 60
     * or 120, or any request other than check or verify, makes it exit. If no request arrives for
     * 9 seconds the loop ends. The EXIT trap then writes the original value back, but only if the
     * file still holds the value the helper wrote.
     */
    private static final String INITIALIZATION_SCRIPT = """
        [ "$(/system/bin/id -u)" = 0 ] || exit 1
        target='/sys/class/kgsl/kgsl-3d0/gmu/dcvs_tunables/target_fps'
        current='/sys/class/kgsl/kgsl-3d0/gmu/dcvs/dcvs_tunables_cur'
        reset_count='/sys/class/kgsl/kgsl-3d0/reset_count'
        [ -r "$current" ] && [ -w "$target" ] || { echo unsupported; exit 2; }
        exec 3< "$target" || exit 2
        # mksh keeps this descriptor open in the parent and closes it on exec unless redirected.
        /system/bin/flock -n 3 3<&3 || { echo busy; exit 3; }
        read -r original < "$target" || exit 2
        case "$original" in
            -1) ;;
            *[!0-9]*|'') exit 2 ;;
        esac
        owned=
        previous=
        last_reset=
        restore() {
            [ -n "$owned" ] || return
            read -r raw < "$target" || return
            [ "$raw" = "$owned" ] && printf '%s\\n' "$original" > "$target"
        }
        trap restore EXIT
        trap 'exit 0' HUP INT TERM PIPE
        effective() {
            while read -r field value label status rest; do
                if [ "$field" = target_fps: ] && [ "$status" = Active ]; then
                    printf '%s\\n' "$value"
                    return
                fi
            done < "$current"
        }
        echo ready
        while read -r -t 9 desired request; do
            case "$desired" in 60|120) ;; *) exit 2 ;; esac
            case "$request" in check|verify) ;; *) exit 2 ;; esac
            read -r raw < "$target" || exit 2
            reset=
            # A GPU startup increments reset_count without issuing a firmware query.
            if [ -r "$reset_count" ]; then read -r reset < "$reset_count" || reset=; fi
            reason=effective
            active=
            if [ "$raw" = "$desired" ]; then
                if [ "$request" = check ] && [ "$reset" = "$last_reset" ] && [ "$desired" = "$previous" ]; then
                    echo unchanged
                    continue
                fi
                active=$(effective)
            fi
            if [ "$raw" != "$desired" ] || { [ -n "$active" ] && [ "$active" != "$desired" ]; }; then
                if [ "$desired" = "$previous" ]; then
                    if [ "$raw" != "$desired" ]; then reason=raw-changed
                    else reason=effective-changed; fi
                fi
                printf '%s\\n' "$desired" > "$target" || exit 2
                owned=$desired
                active=$(effective)
            fi
            printf '%s %s\\n' "$reason" "$active"
            previous=$desired
            last_reset=$reset
        done""";

    public static GmuState applyTargetFps(Context context, boolean enabled, Integer targetFps)
        throws IOException {
        PowerManager powerManager = context.getSystemService(PowerManager.class);
        boolean interactive = powerManager != null && powerManager.isInteractive();
        // A disabled monitor, an off screen or no target all release the override, so the helper
        // can restore the original value.
        if (!enabled || !interactive || targetFps == null) {
            releaseOverride();
            return new GmuState(enabled && interactive, null, 6);
        }

        long now = SystemClock.elapsedRealtime();
        // Discard a helper whose process has exited so that a new one is started.
        if (shell != null && !shell.process.isAlive()) {
            RootShell stale = shell;
            shell = null;
            if (stale != null) stale.close();
        }
        // From here on a new helper is needed, either because none existed or because the old one
        // died.
        if (shell == null) {
            // Limit how often a new helper is started.
            if (lastRequestMs != Long.MIN_VALUE
                && now - lastRequestMs < MIN_RETRY_MS) {
                // Inside the throttle window no helper is started. The status from the last cached
                // result is returned.
                return new GmuState(
                    true,
                    cachedResult.status,
                    4
                );
            }
            // The time is stored before the start attempt, so a failed start is throttled as well.
            lastRequestMs = now;
            Pair outcome = openExclusiveOverride();
            RootShell newShell = (RootShell) outcome.first;
            TargetStatus outcomeStatus = (TargetStatus) outcome.second;
            // A failed start keeps the shell null and reports ROOT_REQUIRED, UNSUPPORTED or BUSY,
            // as mapped in openExclusiveOverride.
            if (newShell == null) {
                return new GmuState(true, outcomeStatus, 4);
            }
            shell = newShell;
        }
        RootShell activeShell = shell;
        if (activeShell == null) {
            throw new IllegalStateException("Required value was null.");
        }
        Integer desired = targetFps;
        // Only these two values are sent, because the helper exits on any other value.
        if (desired != 60 && desired != 120) {
            throw new IllegalArgumentException("Failed requirement.");
        }
        // Ask only for a cheap check while a recent verification still matches the value.
        boolean likelyEffective = desired.equals(activeShell.exitCode)
            && SystemClock.elapsedRealtime() - activeShell.creationTime < 12_000L;
        // For example, if the last verified value was 120 and was verified 5 s ago, the helper
        // gets "120 check". At 13 s it gets "120 verify", which always reads the effective value
        // again.
        activeShell.writer.write(
            desired.intValue() + " " + (likelyEffective ? "check" : "verify") + "\n"
        );
        activeShell.writer.flush();

        String result = activeShell.readLine();
        Sample sample;
        // On unchanged, the value remembered from the last verification stands in for the
        // effective FPS, and no recovery is logged.
        if (result.equals("unchanged")) {
            sample = new Sample(activeShell.exitCode, null);
        } else {
            // The first word of the reply is the reason. The helper sends raw-changed or
            // effective-changed only when the same target was asked for before, so only then is a
            // reapply treated as a recovery.
            String kind = result.split(" ", 2)[0];
            ChangeReason recovery;
            switch (kind) {
                case "raw-changed":
                    recovery = ChangeReason.RAW_CHANGED;
                    break;
                case "effective-changed":
                    recovery = ChangeReason.EFFECTIVE_CHANGED;
                    break;
                case "effective":
                    recovery = null;
                    break;
                // Any other first word is treated as a rejection and thrown as an IOException.
                default:
                    throw new IOException("GMU target write was rejected");
            }
            // The text after the first space is the active value the helper read. For example,
            // "effective 120" gives 120.
            int separator = result.indexOf(' ');
            String effectiveText = separator == -1
                ? ""
                : result.substring(separator + 1, result.length());
            Integer effectiveFps = TextParsing.toIntOrNull(effectiveText);
            // The value is remembered only when it matches the target. A mismatch leaves null, so
            // the next call sends verify instead of check.
            activeShell.exitCode =
                effectiveFps != null && effectiveFps.intValue() == desired ? effectiveFps : null;
            // Starts the 12-second window in which a check request is enough.
            activeShell.creationTime = SystemClock.elapsedRealtime();
            sample = new Sample(effectiveFps, recovery);
        }
        Integer effectiveFps = sample.fps;
        if (sample.recovery != null) {
            switch (sample.recovery) {
                case RAW_CHANGED -> Log.i(
                        "GalaxyGameMonitor",
                        "GMU target setting changed during the game; reapplied " +
                        desired + " FPS"
                    );
                case EFFECTIVE_CHANGED -> Log.i(
                        "GalaxyGameMonitor",
                        "GMU effective target changed while the setting was " +
                        desired + " FPS; reapplied"
                    );
                default -> throw new UnhandledCaseException();
            }
        }
        // The status is ACTIVE only when the effective value equals the target. Any other value,
        // or none, counts as WAITING.
        TargetStatus status = desired.equals(effectiveFps)
            ? TargetStatus.ACTIVE
            : TargetStatus.WAITING;
        if (status == TargetStatus.ACTIVE) {
            // The log is written only on a change from the cached result: a different FPS, or a
            // status that was not ACTIVE before.
            GmuState before = cachedResult;
            if (
                !Equality.areEqual(before.effectiveFps, effectiveFps)
                || before.status != TargetStatus.ACTIVE
            ) {
                Log.i(
                    "GalaxyGameMonitor",
                    "GMU target effective at " + effectiveFps + " FPS"
                );
            }
        }
        return new GmuState(true, status, effectiveFps);
    }

    /**
     * Closes any helper so that its exit trap can restore the original value. Clearing
     * lastRequestMs lets the next enable start a new helper without waiting.
     */
    public static void releaseOverride() {
        if (shell != null) Log.i("GalaxyGameMonitor", "Releasing GMU target override");
        RootShell activeShell = shell;
        if (activeShell != null) activeShell.close();
        shell = null;
        lastRequestMs = Long.MIN_VALUE;
    }

    /**
     * Starts su with the script and discards its stderr. It then reads the first line the helper
     * prints. "ready" hands back the open shell with WAITING. Any other line closes the shell and
     * returns only a status.
     */
    private static Pair openExclusiveOverride() {
        Process process;
        try {
            process =
                new ProcessBuilder("su", "-c", INITIALIZATION_SCRIPT)
                .redirectError(new File("/dev/null"))
                .start();
        } catch (IOException ignored) {
            // If su cannot be started, or starting it is not allowed, the result is ROOT_REQUIRED.
            return new Pair(null, TargetStatus.ROOT_REQUIRED);
        } catch (SecurityException ignored) {
            return new Pair(null, TargetStatus.ROOT_REQUIRED);
        }
        RootShell openedShell = new RootShell();
        openedShell.process = process;
        OutputStream outputStream = process.getOutputStream();
        Charset charset = StandardCharsets.UTF_8;
        openedShell.writer =
            new BufferedWriter(new OutputStreamWriter(outputStream, charset), 8192);
        InputStream inputStream = process.getInputStream();
        openedShell.reader =
            new BufferedReader(new InputStreamReader(inputStream, charset), 8192);
        openedShell.lineBuffer = new StringBuilder();
        String initialResult;
        Object initialError;
        try {
            // A read failure is wrapped as a failure value, so it can be handled below like a bad
            // first line.
            initialError = openedShell.readLine();
        } catch (Throwable readError) {
            initialError = ErrorWrapper.createFailure(readError);
        }
        if (initialError instanceof FailureResult) {
            openedShell.close();
            return new Pair(null, TargetStatus.ROOT_REQUIRED);
        }
        initialResult = (String) initialError;
        if (Equality.areEqual(initialResult, "ready")) {
            RootShell owner = openedShell;
            return new Pair(owner, TargetStatus.WAITING);
        }
        openedShell.close();
        TargetStatus status;
        if (Equality.areEqual(initialResult, "unsupported")) {
            status = TargetStatus.UNSUPPORTED;
        } else {
            // Any first line other than ready, unsupported or busy, including a failed uid check,
            // maps to ROOT_REQUIRED.
            status = Equality.areEqual(initialResult, "busy")
                ? TargetStatus.BUSY
                : TargetStatus.ROOT_REQUIRED;
        }
        return new Pair(null, status);
    }

    /**
     * Read to decide whether an ACTIVE result is new enough to log, and to answer calls made
     * inside the throttle window.
     */
    public static volatile GmuState cachedResult =
        new GmuState(false, null, 7);
}
