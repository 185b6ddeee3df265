/*
 * Updates a label with the current items-per-row count while a SeekBar moves. It sends the count
 * to a BundleCallback under the key items_per_row.
 */
package app.core;

import android.content.res.Resources;
import android.os.Bundle;
import android.widget.SeekBar;
import android.widget.TextView;

import net.renvezo.galaxygamemonitor.R;

public final class ItemsPerRowSeekListener implements SeekBar.OnSeekBarChangeListener {
    public BundleCallback listener;
    public TextView valueLabel;
    public Resources resources;
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean userInteracted) {
        valueLabel.setText(resources.getString(R.string.monitor_items_per_row_value, progress));
        // The label follows every change, but only user drags send the bundle. A progress set from
        // code updates the label without notifying the listener.
        if (userInteracted) {
            BundleCallback callback = listener;
            Bundle bundle = new Bundle();
            bundle.putInt("items_per_row", progress);
            callback.invoke(bundle);
        }
    }
}
