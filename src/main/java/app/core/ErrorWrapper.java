/*
 * Base for animation callbacks (start, end, per-index and typeface notices, each a no-op unless
 * overridden), and the shared static helpers for failure values, number ranges, line reading and
 * resource lookups.
 */
package app.core;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;

import androidx.core.view.ViewPropertyAnimatorListener;

import java.io.BufferedReader;

public abstract class ErrorWrapper implements Runnable, ViewPropertyAnimatorListener {

    public ErrorWrapper(int unused) {
    }

    public void onStart() {
    }

    public void onEnd() {
    }

    public void onIndex(int index) {
    }

    public void onTypeface(Typeface typeface) {
    }

    /** As an end action, the task runs its end callback. */
    @Override
    public void run() {
        onEnd();
    }

    @Override
    public void onAnimationStart(View view) {
        onStart();
    }

    @Override
    public void onAnimationEnd(View view) {
        onEnd();
    }

    @Override
    public void onAnimationCancel(View view) {
    }

    /** Wraps a caught Throwable as the failed form of a result. */
    public static Object wrapFailure(Throwable exception) {
        return new Failure(exception);
    }

    public static Object createFailure(Throwable exception) {
        return new Failure(exception);
    }

    public static Object failure(Throwable exception) {
        return new Failure(exception);
    }

    /** The Throwable a failed result holds, or null for a value. */
    public static Throwable exceptionOrNull(Object result) {
        return result instanceof Failure ? ((Failure) result).exception : null;
    }

    /** Clamps value into min..max; for example 7 in 1..5 gives 5. */
    public static int clamp(int value, int min, int max) {
        if (min > max) {
            throw new IllegalArgumentException("Cannot coerce value to an empty range: maximum " + max + " is less than minimum " + min + '.');
        }
        return value < min ? min : Math.min(value, max);
    }

    public static double coerceAtMost(double value, double max) {
        return value > max ? max : value;
    }

    /**
     * The last element a progression from start reaches without passing end. With step 1 that is
     * end itself; with step 2 from 0 to 5 it is 4.
     */
    public static int advance(int start, int end, int step) {
        if (step > 0) {
            return start >= end ? end : end - Math.floorMod(Math.floorMod(end, step) - Math.floorMod(start, step), step);
        }
        if (step < 0) {
            return start <= end ? end : end + Math.floorMod(Math.floorMod(start, -step) - Math.floorMod(end, -step), -step);
        }
        throw new IllegalArgumentException("Step is zero.");
    }

    /** The reader's lines, read lazily; the sequence can be iterated only once. */
    public static LineList lineSequence(BufferedReader reader) {
        boolean[] used = new boolean[1];
        return () -> {
            if (used[0]) {
                throw new IllegalStateException("This sequence can be consumed only once.");
            }
            used[0] = true;
            return reader.lines().iterator();
        };
    }

    public static LineList lines(BufferedReader reader) {
        return lineSequence(reader);
    }

    /** The id named name in the context's own package, or 0 when it has none. */
    public static int resolveId(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }
}
