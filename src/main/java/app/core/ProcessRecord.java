/*
 * One recorded process exit (as ActivityManager's ApplicationExitInfo gives it): the pid, the exit
 * reason code, the status (exit code or signal) and the time of the exit.
 */
package app.core;

public final class ProcessRecord {
    public final int pid;
    public final int reason;
    public final int status;
    public final long time;

    public ProcessRecord(int pid, int reason, int status, long time) {
        this.pid = pid;
        this.reason = reason;
        this.status = status;
        this.time = time;
    }
}
