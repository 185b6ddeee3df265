/*
 * Sends the GMU mode whose radio button was checked through GpuSettingsView.pushSettings, as its
 * ordinal under gmu_target_mode. Checks made while the view is applying state are ignored.
 */
package app.core;

import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.util.Map;

public final class ModeChangeListener implements RadioGroup.OnCheckedChangeListener {
    public GpuSettingsView owner;

    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        if (owner.updating) return;
        for (Map.Entry<GmuMode, RadioButton> entry : owner.radioButtonsByMode.entrySet()) {
            if (entry.getValue().getId() == checkedId) {
                Bundle values = new Bundle();
                values.putInt("gmu_target_mode", entry.getKey().ordinal());
                owner.pushSettings(values);
                return;
            }
        }
    }
}
