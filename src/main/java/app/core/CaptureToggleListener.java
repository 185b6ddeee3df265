/*
 * Passes the show-in-capture switch's changes to MainActivity with the shared flag.
 */
package app.core;

import android.widget.CompoundButton;

import net.renvezo.galaxygamemonitor.MainActivity;

public final class CaptureToggleListener implements CompoundButton.OnCheckedChangeListener {
    public SerializableFlag flag;
    public MainActivity activity;

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        MainActivity.onShowInCaptureChanged(this.flag, this.activity, button, isChecked);
    }
}
