/*
 * Holds a pid, a process status and the time it was checked as one immutable value. equals and
 * hashCode cover all three fields, so two results are equal only when pid, status and time all
 * match.
 */
package app.core;

public final class CleanupResult {
    public final int pid;
    public final ProcessStatus status;
    public final long checkedAtMs;

    public CleanupResult(int pid, ProcessStatus status, long checkedAtMs) {
        this.pid = pid;
        this.status = status;
        this.checkedAtMs = checkedAtMs;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof CleanupResult)) return false;
        CleanupResult other = (CleanupResult) obj;
        return this.pid == other.pid && this.status == other.status && this.checkedAtMs == other.checkedAtMs;
    }

    @Override
    public int hashCode() {
        int result = Integer.hashCode(pid);
        result = 31 * result + status.hashCode();
        result = 31 * result + Long.hashCode(checkedAtMs);
        return result;
    }

    @Override
    public String toString() {
        return "Cleanup(pid=" + pid + ", status=" + status + ", checkedAtMs=" + checkedAtMs + ")";
    }
}
