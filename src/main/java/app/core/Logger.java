/*
 * Reports a broken requirement: error and warn log it under the app's tag, failArgument throws it.
 */
package app.core;

import android.util.Log;

public final class Logger {
    private Logger() {
    }

    public static void error(String message) {
        Log.e("GalaxyGameMonitor", message);
    }

    public static void warn(String message) {
        Log.w("GalaxyGameMonitor", message);
    }

    public static void failArgument(String message) {
        throw new IllegalArgumentException(message);
    }
}
