/*
 * Reads the Material You choice that the screen's switch stores as "dynamic" in the private
 * "app_ui" preferences.
 */
package app.core;

import android.content.Context;

public final class DynamicColorSupport {
    public static boolean isDynamicColorEnabled(Context context) {
        return context.getSharedPreferences("app_ui", Context.MODE_PRIVATE).getBoolean("dynamic", false);
    }
}
