/*
 * Reports a broken requirement: error and warn log it under the app's tag, failArgument and
 * failState throw it.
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

    public static void failState(String message) {
        throw new IllegalStateException(message);
    }
}
