/*
 * Stand-in for the game tools app's own context and resource table: it names the host package and
 * its APK (ApplicationInfo.sourceDir, which the module's DexKit searches), and views built with it
 * resolve the host's view ids by name (Resources.getIdentifier in the package
 * com.samsung.android.game.gametools), as the module's MonitorOverlay and GameToolsSettingsAttacher
 * look them up. Only the ids the module names are held.
 */
package com.samsung.android.game.gametools;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;

import java.util.List;

public class GameToolsContext extends ContextWrapper {
    public static final String PACKAGE = "com.samsung.android.game.gametools";
    private static final List<String> IDS = List.of("sgl_performance_monitor_bg", "cl_performance_monitor_items",
            "cl_item_fps", "cl_item_cpu", "cl_item_gpu", "cl_item_ram", "tv_title", "tv_value",
            "include_settings_sub_menu", "cl_container2", "tv_screenshot_resolution");
    private final Resources resources;
    private final ApplicationInfo info;

    public GameToolsContext(Context base, String sourceDir) {
        super(base);
        info = new ApplicationInfo(base.getApplicationInfo());
        info.packageName = PACKAGE;
        info.sourceDir = sourceDir;
        Resources own = base.getResources();
        resources = new Resources(own.getAssets(), own.getDisplayMetrics(), own.getConfiguration()) {
            @Override
            public int getIdentifier(String name, String defType, String defPackage) {
                return "id".equals(defType) && PACKAGE.equals(defPackage) && IDS.contains(name)
                        ? id(name) : super.getIdentifier(name, defType, defPackage);
            }
        };
    }

    public static int id(String name) {
        return 0x7e010000 + IDS.indexOf(name);
    }

    @Override
    public ApplicationInfo getApplicationInfo() {
        return info;
    }

    @Override
    public Resources getResources() {
        return resources;
    }

    @Override
    public String getPackageName() {
        return PACKAGE;
    }
}
