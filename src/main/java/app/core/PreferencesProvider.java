/*
 * Opens the app's private SharedPreferences files by name.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Opens a named SharedPreferences file in private mode. get and open only forward to
 * getPreferences, so all three behave alike for a given name.
 */
public final class PreferencesProvider {
    private PreferencesProvider() {
    }

    public static SharedPreferences getPreferences(Context context, String name) {
        // MODE_PRIVATE limits the file to this app's uid. Android creates the file on first write
        // if it does not exist.
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static SharedPreferences get(Context context, String name) {
        return getPreferences(context, name);
    }

    public static SharedPreferences open(Context context, String name) {
        return getPreferences(context, name);
    }
}
