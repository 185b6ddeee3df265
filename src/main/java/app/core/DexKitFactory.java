/*
 * Base of the emoji metadata loader callbacks (fail with the load error, complete with the loaded
 * store), and the module's shared static helpers: lazy values, reading a file's head and rounding.
 */
package app.core;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

public abstract class DexKitFactory {

    public abstract void fail(Throwable event);

    public abstract void complete(FragmentStore result);

    /** A value computed by the initializer on first use and kept. */
    public static HandlerProvider lazy(Action initializer) {
        return new HandlerProvider(initializer);
    }

    public static HandlerProvider lazyOf(Action initializer) {
        return lazy(initializer);
    }

    /** At most limit characters from the start of file, or null when it can't be read. */
    public static String readHead(File file, int limit) {
        try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            char[] buffer = new char[limit];
            int length = 0;
            int read;
            while (length < limit && (read = reader.read(buffer, length, limit - length)) > 0) {
                length += read;
            }
            return new String(buffer, 0, length);
        } catch (Exception e) {
            return null;
        }
    }

    /** Rounds half up; NaN can't be rounded to an int. */
    public static int roundToInt(double value) {
        if (Double.isNaN(value)) {
            throw new IllegalArgumentException("Cannot round NaN value.");
        }
        return (int) Math.round(value);
    }

    public static int toRoundedInt(double value) {
        return roundToInt(value);
    }

    public static int roundToInteger(double value) {
        return roundToInt(value);
    }
}
