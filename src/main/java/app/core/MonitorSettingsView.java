/*
 * The in-game monitor settings page: a switch per monitor item in the stored order, the items per
 * row bar and a button that opens the order page. Each change goes to save as a one-key update
 * bundle (item_bit with item_visible, items_per_row, item_order), the keys the display settings
 * provider applies; the order button hands the shown order and a save of the new order to order.
 */
package app.core;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import java.util.List;

import net.renvezo.galaxygamemonitor.R;

public final class MonitorSettingsView {
    private MonitorSettingsView() {
    }

    public static LinearLayout create(Context context, Resources resources, DisplaySettings settings, BundleCallback save, Combiner order) {
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        for (Object next : settings.itemOrder) {
            DisplayItem item = (DisplayItem) next;
            MonitorCallback toggle = new MonitorCallback((byte) 3);
            toggle.first = save;
            toggle.second = item;
            Switch itemSwitch = new Switch(context);
            itemSwitch.setText(item.label);
            itemSwitch.setChecked(settings.isVisible(item));
            itemSwitch.setOnCheckedChangeListener((CompoundButton button, boolean checked) -> toggle.invoke(checked));
            column.addView(itemSwitch);
        }
        TextView rowLabel = new TextView(context);
        rowLabel.setText(resources.getString(R.string.monitor_items_per_row_value, settings.itemsPerRow));
        column.addView(rowLabel);
        SeekBar rowBar = new SeekBar(context);
        rowBar.setMin(1);
        rowBar.setMax(DisplayItem.ENTRIES.getSize());
        rowBar.setProgress(settings.itemsPerRow);
        ItemsPerRowSeekListener rowListener = new ItemsPerRowSeekListener();
        rowListener.listener = save;
        rowListener.valueLabel = rowLabel;
        rowListener.resources = resources;
        rowBar.setOnSeekBarChangeListener(rowListener);
        column.addView(rowBar);
        Button orderButton = new Button(context);
        orderButton.setText(resources.getString(R.string.reorder_monitor_items));
        orderButton.setOnClickListener((View view) -> order.combine(settings.itemOrder, new BundleCallback() {
            @Override
            public Object invoke(Object newOrder) {
                Bundle bundle = new Bundle();
                bundle.putString("item_order", DisplaySettingsStore.serializeItemOrder((List) newOrder));
                return save.invoke(bundle);
            }
        }));
        column.addView(orderButton);
        return column;
    }
}
