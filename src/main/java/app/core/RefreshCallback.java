/*
 * The settings screen's refresh action: carries every widget that MainActivity re-reads the
 * stored settings into.
 */
package app.core;

import android.widget.LinearLayout;

import com.google.android.material.materialswitch.MaterialSwitch;
import com.google.android.material.slider.Slider;
import com.google.android.material.textview.MaterialTextView;

import java.util.LinkedHashMap;

import net.renvezo.galaxygamemonitor.MainActivity;

/**
 * Holds the activity and the widgets that the stored settings are read back into, so run can pass
 * them all to MainActivity.refreshSettingsFromState in one call and return its result. Every field
 * must be set before run is called, and run reads them only when it runs.
 */
public final class RefreshCallback implements Action {
    public MainActivity activity;
    public SerializableFlag flag;
    public Slider slider;
    public MaterialSwitch peakSwitch;
    public MaterialSwitch gpuPeakSwitch;
    public MaterialSwitch captureSwitch;
    public LinkedHashMap switches;
    public LinearLayout layout;
    public MaterialTextView statusView;

    @Override
    public final Object run() {
        // Arguments go in field order, which must keep matching the static method's parameter
        // order.
        return MainActivity.refreshSettingsFromState(this.activity, this.flag, this.slider, this.peakSwitch,
                this.gpuPeakSwitch, this.captureSwitch, this.switches, this.layout, this.statusView);
    }
}
