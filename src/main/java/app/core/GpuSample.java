/*
 * A GPU load reading in percent, the file it came from and whether it was scaled by the clock
 * ratio.
 */
package app.core;

public final class GpuSample {
    public final double value;
    public final String name;
    public final boolean scaled;

    public GpuSample(double value, String name, boolean scaled) {
        this.value = value;
        this.name = name;
        this.scaled = scaled;
    }
}
