/*
 * The GMU target modes offered on the GPU performance screen: leave the system's value, or hold
 * the target at 60 or 120 FPS. targetValue is the FPS written, null for SYSTEM; the ordinal is
 * what gmu_target_mode stores.
 */
package app.core;

import net.renvezo.galaxygamemonitor.R;

public enum GmuMode {
    SYSTEM(null, R.string.gmu_mode_system),
    FPS_60(60, R.string.gmu_mode_60),
    FPS_120(120, R.string.gmu_mode_120);

    public static final EnumEntryList entries = new EnumEntryList(values());

    public final Integer targetValue;
    public final int labelRes;

    GmuMode(Integer targetValue, int labelRes) {
        this.targetValue = targetValue;
        this.labelRes = labelRes;
    }
}
