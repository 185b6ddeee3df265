/*
 * Everything one overlay update shows: the display settings, the GPU clock in MHz, the game's
 * memory in bytes and a battery sample. Compared by all four fields, so an equal snapshot causes
 * no redraw.
 */
package app.core;

import java.util.Objects;

public final class MetricSnapshot {
    public final DisplaySettings display;
    public final Integer gpuClock;
    public final Long gameRam;
    public final BatterySample battery;

    public MetricSnapshot(DisplaySettings display, Integer gpuClock, Long gameRam, BatterySample battery) {
        this.display = display;
        this.gpuClock = gpuClock;
        this.gameRam = gameRam;
        this.battery = battery;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof MetricSnapshot)) {
            return false;
        }
        MetricSnapshot other = (MetricSnapshot) obj;
        return Objects.equals(this.display, other.display) && Objects.equals(this.gpuClock, other.gpuClock)
                && Objects.equals(this.gameRam, other.gameRam) && Objects.equals(this.battery, other.battery);
    }

    @Override
    public final int hashCode() {
        return Objects.hash(this.display, this.gpuClock, this.gameRam, this.battery);
    }

    @Override
    public final String toString() {
        return "MetricSnapshot(display=" + this.display + ", gpuClock=" + this.gpuClock + ", gameRam=" + this.gameRam + ", battery=" + this.battery + ")";
    }
}
