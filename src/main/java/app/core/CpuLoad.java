/*
 * A computed CPU load in percent, the source it was read from and whether it was weighted per core.
 */
package app.core;

public final class CpuLoad {
    public final double value;
    public final String source;
    public final boolean perCore;

    public CpuLoad(double value, String source, boolean perCore) {
        this.value = value;
        this.source = source;
        this.perCore = perCore;
    }
}
