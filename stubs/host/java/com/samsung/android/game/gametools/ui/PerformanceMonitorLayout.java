/*
 * Stand-in for game tools' performance monitor window layout, built in code with the host's view
 * ids: a background holding the items container, whose four rows (FPS, CPU, GPU, RAM) each hold a
 * cell with a title and a value, as the module's MonitorOverlay takes them over. show puts a GOS
 * answer's values into the value views, as the host does after each poll.
 */
package com.samsung.android.game.gametools.ui;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.view.View;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.samsung.android.game.gametools.GameToolsContext;

public final class PerformanceMonitorLayout {
    public static FrameLayout inflate(Context context) {
        FrameLayout background = new FrameLayout(context);
        background.setId(GameToolsContext.id("sgl_performance_monitor_bg"));
        LinearLayout items = new LinearLayout(context);
        items.setId(GameToolsContext.id("cl_performance_monitor_items"));
        String[] names = {"fps", "cpu", "gpu", "ram"};
        // The host keeps its value views, wherever the module moves their cells.
        Map<String, TextView> values = new HashMap<>();
        background.setTag(values);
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
            values.put(name, value);
            cell.addView(value);
            row.addView(cell);
            items.addView(row);
        }
        background.addView(items);
        return background;
    }

    /** Shows the last value of each of the answer's parameters the rows display (the answer has no RAM figure). */
    public static void show(View monitor, String answer) throws JSONException {
        Map<String, TextView> values = (Map<String, TextView>) monitor.getTag();
        JSONObject parameters = new JSONObject(answer);
        String[][] rows = {{"fps", "game_fps", ""}, {"cpu", "cpu_load_total", "%"}, {"gpu", "gpu_load", "%"}};
        for (String[] row : rows) {
            JSONArray value = parameters.optJSONArray(row[1]);
            if (value != null && value.length() > 0) values.get(row[0]).setText(value.get(value.length() - 1) + row[2]);
        }
    }
}
