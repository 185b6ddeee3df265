/*
 * Sends one GPU performance switch's new state through GpuSettingsView.pushSettings. kind 0 to 5
 * picks the key: GPU max bypass, GPU thermal keep, CPU max bypass, CPU thermal keep, NPU max
 * bypass, NPU thermal keep. Changes made while the view is applying state are ignored.
 */
package app.core;

import android.os.Bundle;
import android.widget.CompoundButton;

public final class SwitchCheckedListener implements CompoundButton.OnCheckedChangeListener {
    private static final String[] KEYS = {"bypass_gos_gpu_max", "keep_sdhms_gpu_thermal", "bypass_gos_cpu_max",
            "keep_sdhms_cpu_thermal", "bypass_gos_npu_max", "keep_sdhms_npu_thermal"};
    public final byte kind;
    public GpuSettingsView owner;

    public SwitchCheckedListener(byte kind) {
        this.kind = kind;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        if (owner.updating) return;
        Bundle values = new Bundle();
        values.putBoolean(KEYS[kind], isChecked);
        owner.pushSettings(values);
    }
}
