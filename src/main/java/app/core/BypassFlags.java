/*
 * Which GOS frequency ceilings (GPU, CPU, NPU max) the module bypasses; a value, compared by its
 * three flags.
 */
package app.core;

public final class BypassFlags {
    public final boolean gpu;
    public final boolean cpu;
    public final boolean npu;

    public BypassFlags(boolean gpu, boolean cpu, boolean npu) {
        this.gpu = gpu;
        this.cpu = cpu;
        this.npu = npu;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof BypassFlags)) {
            return false;
        }
        BypassFlags flags = (BypassFlags) other;
        return gpu == flags.gpu && cpu == flags.cpu && npu == flags.npu;
    }

    @Override
    public int hashCode() {
        return (Boolean.hashCode(gpu) * 31 + Boolean.hashCode(cpu)) * 31 + Boolean.hashCode(npu);
    }

    @Override
    public String toString() {
        return "BypassFlags(gpu=" + gpu + ", cpu=" + cpu + ", npu=" + npu + ")";
    }
}
