/*
 * Passes the items-per-row slider's changes to MainActivity with the value label; fromUser tells
 * whether the change is stored.
 */
package app.core;

import com.google.android.material.slider.Slider;
import com.google.android.material.textview.MaterialTextView;

import net.renvezo.galaxygamemonitor.MainActivity;

public final class ItemsPerRowListener implements Slider.OnChangeListener {
    public MaterialTextView label;
    public MainActivity activity;

    @Override
    public final void onValueChange(Slider slider, float value, boolean fromUser) {
        MainActivity.onItemsPerRowChanged(this.label, this.activity, slider, value, fromUser);
    }
}
