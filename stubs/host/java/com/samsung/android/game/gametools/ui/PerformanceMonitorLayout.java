/*
 * Stand-in for game tools' performance monitor window layout, built in code with the host's view
 * ids: a background holding the items container, whose four rows (FPS, CPU, GPU, RAM) each hold a
 * cell with a title and a value, as the module's MonitorOverlay takes them over.
 */
package com.samsung.android.game.gametools.ui;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samsung.android.game.gametools.GameToolsContext;

public final class PerformanceMonitorLayout {
    public static FrameLayout inflate(Context context) {
        FrameLayout background = new FrameLayout(context);
        background.setId(GameToolsContext.id("sgl_performance_monitor_bg"));
        LinearLayout items = new LinearLayout(context);
        items.setId(GameToolsContext.id("cl_performance_monitor_items"));
        String[] names = {"fps", "cpu", "gpu", "ram"};
        for (String name : names) {
            LinearLayout row = new LinearLayout(context);
            row.setId(GameToolsContext.id("cl_item_" + name));
            LinearLayout cell = new LinearLayout(context);
            TextView title = new TextView(context);
            title.setId(GameToolsContext.id("tv_title"));
            title.setText(name.toUpperCase());
            TextView value = new TextView(context);
            value.setId(GameToolsContext.id("tv_value"));
            cell.addView(title);
            cell.addView(value);
            row.addView(cell);
            items.addView(row);
        }
        background.addView(items);
        return background;
    }
}
