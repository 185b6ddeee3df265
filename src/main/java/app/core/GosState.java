/*
 * Mutable holder for a game flag, three matched flags for GPU, CPU and NPU, GPU and CPU ceilings,
 * and an NPU state. Each Integer may be null. equals compares all seven fields, the booleans
 * directly and the Integers through Equality.areEqual. hashCode folds the same fields in the same
 * order with multiply-by-31 chaining, with a null Integer counting as 0. Since the fields are
 * public and mutable, changing one changes the hash, so an instance should not be modified while
 * it sits in a hash-based collection.
 */
package app.core;

public final class GosState {
    public Integer cpuCeiling;
    public Integer gpuCeiling;
    public boolean matchedGpu;
    public boolean game;
    public boolean matchedCpu;
    public boolean matchedNpu;
    public Integer npuState;

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof GosState)) {
            return false;
        }
        GosState gosState = (GosState) obj;
        if (this.game != gosState.game) {
            return false;
        }
        if (this.matchedGpu != gosState.matchedGpu) {
            return false;
        }
        if (!Equality.areEqual(this.gpuCeiling, gosState.gpuCeiling)) {
            return false;
        }
        if (this.matchedCpu != gosState.matchedCpu) {
            return false;
        }
        if (!Equality.areEqual(this.cpuCeiling, gosState.cpuCeiling)) {
            return false;
        }
        if (this.matchedNpu != gosState.matchedNpu) {
            return false;
        }
        return Equality.areEqual(this.npuState, gosState.npuState);
    }

    public final int hashCode() {
        // Example: game true and matchedGpu false give (1231 * 31 + 1237) * 31 = 1221338 before
        // gpuCeiling is added.
        int hashCode = ((Boolean.hashCode(this.game) * 31) + Boolean.hashCode(this.matchedGpu)) * 31;
        int integer = (this.gpuCeiling == null ? 0 : this.gpuCeiling.hashCode());
        int integer2 = ((integer + hashCode) * 31) + Boolean.hashCode(this.matchedCpu);
        integer = (integer2 * 31) + (this.cpuCeiling == null ? 0 : this.cpuCeiling.hashCode());
        integer2 = (integer * 31) + Boolean.hashCode(this.matchedNpu);
        return (integer2 * 31) + (this.npuState != null ? this.npuState.hashCode() : 0);
    }

    public final String toString() {
        return "GosState(game=" + this.game + ", matchedGpu=" + this.matchedGpu + ", gpuCeiling=" + this.gpuCeiling + ", matchedCpu=" + this.matchedCpu + ", cpuCeiling=" + this.cpuCeiling + ", matchedNpu=" + this.matchedNpu + ", npuState=" + this.npuState + ")";
    }
}
