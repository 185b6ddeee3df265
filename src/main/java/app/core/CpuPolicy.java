/*
 * Immutable value describing one CPU frequency policy directory: its path, peak frequency in kHz
 * and a map of core capacities, plus the stats/time_in_state and scaling_cur_freq files resolved
 * under that path at construction.
 */
package app.core;

import java.io.File;
import java.util.Map;

public final class CpuPolicy {
    /**
     * Shared compiled patterns: one matches runs of whitespace, the other names such as policy0.
     */
    public static final RegexPattern WHITESPACE_PATTERN = new RegexPattern("\\s+");
    public static final RegexPattern POLICY_PATTERN = new RegexPattern("policy[0-9]+");
    public final File path;
    public final long peakKHz;
    public final Map coreCapacities;
    public final File timeInStateFile;
    public final File scalingCurFreqFile;

    public CpuPolicy(File path, long peakKHz, Map coreCapacities) {
        this.path = path;
        this.peakKHz = peakKHz;
        this.coreCapacities = coreCapacities;
        this.timeInStateFile = new File(path, "stats/time_in_state");
        this.scalingCurFreqFile = new File(path, "scaling_cur_freq");
    }

    /**
     * Equality uses only path, peakKHz and coreCapacities; the two File fields are derived from
     * path, so they add nothing.
     */
    @Override
    public final boolean equals(Object other) {
        if (this != other) {
            if (!(other instanceof CpuPolicy)) {
                return false;
            }
            CpuPolicy otherPolicy = (CpuPolicy) other;
            if (!this.path.equals(otherPolicy.path) || this.peakKHz != otherPolicy.peakKHz || !this.coreCapacities.equals(otherPolicy.coreCapacities)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final int hashCode() {
        int result = this.path.hashCode();
        int intResult = Long.hashCode(this.peakKHz);
        // Uses the usual 31-based combination in field order: ((hash(peakKHz) + 31 * hash(path)) *
        // 31) + hash(coreCapacities).
        return ((intResult + (result * 31)) * 31) + this.coreCapacities.hashCode();
    }

    @Override
    public final String toString() {
        return "CpuPolicy(path=" + this.path + ", peakKHz=" + this.peakKHz + ", coreCapacities=" + this.coreCapacities + ")";
    }
}
