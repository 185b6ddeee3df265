/*
 * Holds one timed sample of CPU and clock counters with a fromHardwareManager flag, and compares,
 * hashes and prints it by all four fields.
 */
package app.core;

import java.util.List;
import java.util.Map;

public final class PerfCounters {

    public Map cpu;

    public boolean fromHardwareManager;
    public long timeMs;
    public List clocks;

    @Override
    public final String toString() {
        long timeMs = this.timeMs;
        boolean fromHardwareManager = this.fromHardwareManager;
        Map cpu = this.cpu;
        List clocks = this.clocks;
        return "Counters(timeMs=" + timeMs + ", fromHardwareManager=" + fromHardwareManager + ", cpu=" + cpu + ", clocks=" + clocks + ")";
    }

    @Override
    public final int hashCode() {
        // Fields are folded in the order timeMs, flag, cpu, clocks with multiplier 31; cpu and
        // clocks are dereferenced, so both must be non-null to hash.
        int result = Long.hashCode(this.timeMs) * 31;
        result = (Boolean.hashCode(this.fromHardwareManager) + result) * 31;
        result = (this.cpu.hashCode() + result) * 31;
        return this.clocks.hashCode() + result;
    }

    @Override
    public final boolean equals(Object other) {
        // Identity returns true at once; otherwise every field must match, using the same four
        // fields as hashCode so equal counters hash alike.
        if (this != other) {
            if (other instanceof PerfCounters) {
                PerfCounters counters = (PerfCounters) other;
                if (this.timeMs == counters.timeMs
                        && this.fromHardwareManager == counters.fromHardwareManager
                        && Equality.areEqual(this.cpu, counters.cpu)
                        && Equality.areEqual(this.clocks, counters.clocks)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }
}
