/*
 * The crash-guard state one host process keeps in its CrashStateStore file: the module version,
 * host version and build it was written for, the last reset epoch applied, whether hooks are
 * blocked and why, whether a start is still in flight (which pid, since when), the time of the
 * last process exit already seen, and the recent crash times. The int-masked constructor and
 * copyWith follow one bit per field in that order: a set bit takes the default (constructor) or
 * the old state's value (copyWith); a clear moduleVersion bit stands for this module's version.
 */
package app.core;

import java.util.List;

public final class CrashState {
    public static final int MODULE_VERSION = 56;

    public final int moduleVersion;
    public final long hostVersion;
    public final String buildFingerprint;
    public final long resetEpoch;
    public final boolean blocked;
    public final String blockReason;
    public final boolean inFlight;
    public final int inFlightPid;
    public final long inFlightAtMs;
    public final long lastExitTimestamp;
    public final List crashTimestamps;

    public CrashState(int moduleVersion, long hostVersion, String buildFingerprint, long resetEpoch, boolean blocked,
            String blockReason, boolean inFlight, int inFlightPid, long inFlightAtMs, long lastExitTimestamp, List crashTimestamps) {
        this.moduleVersion = moduleVersion;
        this.hostVersion = hostVersion;
        this.buildFingerprint = buildFingerprint;
        this.resetEpoch = resetEpoch;
        this.blocked = blocked;
        this.blockReason = blockReason;
        this.inFlight = inFlight;
        this.inFlightPid = inFlightPid;
        this.inFlightAtMs = inFlightAtMs;
        this.lastExitTimestamp = lastExitTimestamp;
        this.crashTimestamps = crashTimestamps;
    }

    public CrashState(long hostVersion, String buildFingerprint, long resetEpoch, long lastExitTimestamp, int defaults) {
        this((defaults & 1) != 0 ? 0 : MODULE_VERSION,
                (defaults & 2) != 0 ? -1L : hostVersion,
                (defaults & 4) != 0 ? "" : buildFingerprint,
                (defaults & 8) != 0 ? 0L : resetEpoch,
                false, "", false, 0, 0L,
                (defaults & 512) != 0 ? 0L : lastExitTimestamp,
                EmptyList.INSTANCE);
    }

    public static CrashState copyWith(CrashState old, long hostVersion, String buildFingerprint, long resetEpoch, boolean blocked,
            String blockReason, boolean inFlight, int inFlightPid, long inFlightAtMs, long lastExitTimestamp, List crashTimestamps,
            int keep) {
        return new CrashState((keep & 1) != 0 ? old.moduleVersion : MODULE_VERSION,
                (keep & 2) != 0 ? old.hostVersion : hostVersion,
                (keep & 4) != 0 ? old.buildFingerprint : buildFingerprint,
                (keep & 8) != 0 ? old.resetEpoch : resetEpoch,
                (keep & 16) != 0 ? old.blocked : blocked,
                (keep & 32) != 0 ? old.blockReason : blockReason,
                (keep & 64) != 0 ? old.inFlight : inFlight,
                (keep & 128) != 0 ? old.inFlightPid : inFlightPid,
                (keep & 256) != 0 ? old.inFlightAtMs : inFlightAtMs,
                (keep & 512) != 0 ? old.lastExitTimestamp : lastExitTimestamp,
                (keep & 1024) != 0 ? old.crashTimestamps : crashTimestamps);
    }
}
