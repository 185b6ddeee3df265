/*
 * Stand-in for game tools' in-game settings sub-menu layout, built in code with the host's view
 * ids: the sub-menu holds a ScrollView whose one child lists the setting rows; the screenshot
 * resolution row is the one the module's GameToolsSettingsAttacher copies its panel's style from.
 */
package com.samsung.android.game.gametools.ui;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.samsung.android.game.gametools.GameToolsContext;

public final class SettingsSubMenuLayout {
    public static FrameLayout inflate(Context context) {
        FrameLayout subMenu = new FrameLayout(context);
        subMenu.setId(GameToolsContext.id("include_settings_sub_menu"));
        ScrollView scroll = new ScrollView(context);
        LinearLayout rows = new LinearLayout(context);
        rows.setOrientation(LinearLayout.VERTICAL);
        LinearLayout row = new LinearLayout(context);
        row.setId(GameToolsContext.id("cl_container2"));
        TextView label = new TextView(context);
        label.setId(GameToolsContext.id("tv_screenshot_resolution"));
        label.setText("Screenshot resolution");
        row.addView(label);
        rows.addView(row);
        scroll.addView(rows);
        subMenu.addView(scroll);
        return subMenu;
    }
}
