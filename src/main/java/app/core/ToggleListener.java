/*
 * Switch handler chosen by kind: 0 is the CPU peak-relative switch and 1 the GPU one, each with
 * its mode label in target; any other kind is a monitor item's visibility switch, with the
 * DisplayItem in target.
 */
package app.core;

import android.widget.CompoundButton;

import com.google.android.material.textview.MaterialTextView;

import net.renvezo.galaxygamemonitor.MainActivity;

public final class ToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final byte kind;
    public SerializableFlag flag;
    public MainActivity activity;
    public Object target;

    public ToggleListener(byte kind) {
        this.kind = kind;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        switch (this.kind) {
            case 0:
                MainActivity.onPeakRelativeChanged(this.flag, this.activity, (MaterialTextView) this.target, button, isChecked);
                return;
            case 1:
                MainActivity.onGpuPeakChanged(this.flag, this.activity, (MaterialTextView) this.target, button, isChecked);
                return;
            default:
                MainActivity.onItemToggled(this.flag, this.activity, (DisplayItem) this.target, button, isChecked);
        }
    }
}
