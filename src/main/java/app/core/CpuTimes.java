/*
 * Active and total CPU time of one core, as read from /proc/stat or the hardware properties
 * service.
 */
package app.core;

public final class CpuTimes {
    public final long active;
    public final long total;

    public CpuTimes(long active, long total) {
        this.active = active;
        this.total = total;
    }

    /**
     * The change from an earlier reading; null when the total did not grow or a counter went
     * backwards, so the busy fraction active / total of the result lies between 0 and 1.
     */
    public final CpuTimes deltaSince(CpuTimes before) {
        long active = this.active - before.active;
        long total = this.total - before.total;
        if (total <= 0L || active < 0L || active > total) {
            return null;
        }
        return new CpuTimes(active, total);
    }
}
