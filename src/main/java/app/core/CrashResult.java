/*
 * What ProcessCrashEvaluator decided for one process start: whether hooks may run, whether the
 * state is blocked, how many recent crashes are stored, the cause key (empty for none), and whether
 * the stored state was rebuilt for another host/build or restarted by a newer reset epoch.
 */
package app.core;

public final class CrashResult {
    public final boolean allowed;
    public final boolean blocked;
    public final int crashCount;
    public final String reason;
    public final boolean stateRebuilt;
    public final boolean epochReset;

    public CrashResult(boolean allowed, boolean blocked, int crashCount, String reason, boolean stateRebuilt, boolean epochReset) {
        this.allowed = allowed;
        this.blocked = blocked;
        this.crashCount = crashCount;
        this.reason = reason;
        this.stateRebuilt = stateRebuilt;
        this.epochReset = epochReset;
    }
}
