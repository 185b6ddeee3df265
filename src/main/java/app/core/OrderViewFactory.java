/*
 * Builds the content of the monitor order dialog: a column with one row per item, each with an
 * up and a down button that move the item one place in the edited order and redraw the rows.
 * Returns the edited order (first) and the column (second).
 */
package app.core;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.renvezo.galaxygamemonitor.R;

public final class OrderViewFactory {
    public static ValuePair create(Context context, Resources resources, List items) {
        ArrayList order = new ArrayList(items);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (resources.getDisplayMetrics().density * 24.0f);
        column.setPaddingRelative(padding, padding / 2, padding, 0);
        fill(column, resources, order);
        return new ValuePair(order, column);
    }

    /**
     * Moves the item at index by step places; a move past either end does nothing.
     */
    public static boolean move(List order, int index, int step) {
        int target = index + step;
        if (target < 0 || target >= order.size()) {
            return false;
        }
        Collections.swap(order, index, target);
        return true;
    }

    private static void fill(LinearLayout column, Resources resources, List order) {
        column.removeAllViews();
        Context context = column.getContext();
        for (int i = 0; i < order.size(); i++) {
            DisplayItem item = (DisplayItem) order.get(i);
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(android.view.Gravity.CENTER_VERTICAL);
            TextView label = new TextView(context);
            label.setText(item.label);
            row.addView(label, new LinearLayout.LayoutParams(0, -2, 1.0f));
            int index = i;
            Button up = new Button(context);
            up.setText(R.string.move_up);
            up.setEnabled(i > 0);
            up.setOnClickListener((View v) -> {
                if (move(order, index, -1)) fill(column, resources, order);
            });
            row.addView(up);
            Button down = new Button(context);
            down.setText(R.string.move_down);
            down.setEnabled(i < order.size() - 1);
            down.setOnClickListener((View v) -> {
                if (move(order, index, 1)) fill(column, resources, order);
            });
            row.addView(down);
            column.addView(row);
        }
    }
}
