/*
 * A GPU clock stats file with its frequency table and the per-frequency times read last. value()
 * gives the time-weighted mean frequency since the previous read; active is cleared when the owner
 * stops using this file.
 */
package app.core;

import java.io.File;

public final class KgslFile {
    public File file;
    public long[] frequencies;
    public long[] times;
    public long[] lastTimes;
    public boolean active = true;

    public final synchronized Double value() {
        long[] read = KgslGpu.readFrequencies(file);
        if (read == null || read.length != frequencies.length) return null;
        System.arraycopy(times, 0, lastTimes, 0, times.length);
        System.arraycopy(read, 0, times, 0, read.length);
        boolean first = true;
        for (long t : lastTimes) if (t != 0L) first = false;
        if (first) return null;
        double weighted = 0d;
        long total = 0L;
        for (int i = 0; i < times.length; i++) {
            long delta = times[i] - lastTimes[i];
            if (delta < 0L) return null;
            weighted += (double) delta * frequencies[i];
            total += delta;
        }
        return total > 0L ? weighted / total : null;
    }
}
