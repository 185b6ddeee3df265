/*
 * Base insets implementation that wraps one WindowInsetsCompat and answers each query with a fixed
 * default. System-window and stable insets return the wrapped value. Gesture, tappable and
 * per-type insets return EdgeInsets.EMPTY, the cutout is null, and the round and consumed flags
 * are false. The setters and applyWindowInsets do nothing, so an instance never changes after
 * construction.
 */
package app.core;

import android.view.View;

import androidx.core.view.WindowInsetsCompat;

import java.util.Objects;

public class WindowInsetsImpl {
    /**
     * EMPTY is the library's shared consumed insets.
     */
    public static final WindowInsetsCompat EMPTY = WindowInsetsCompat.CONSUMED;

    public final WindowInsetsCompat mInsets;

    public WindowInsetsImpl(WindowInsetsCompat insets) {
        mInsets = insets;
    }

    public WindowInsetsCompat getInsets() {
        return mInsets;
    }

    /**
     * Ignores all four arguments and returns the shared EMPTY instance.
     */
    public WindowInsetsCompat createInsets(int left, int top, int right, int bottom) {
        return EMPTY;
    }

    public EdgeInsets getSystemGestureInsets() {
        return EdgeInsets.EMPTY;
    }

    public EdgeInsets getTappableElementInsets() {
        return EdgeInsets.EMPTY;
    }

    public DisplayCutoutWrapper getDisplayCutout() {
        return null;
    }

    public EdgeInsets getInsetsForType(int type) {
        return EdgeInsets.EMPTY;
    }

    public WindowInsetsCompat getSystemWindowInsets() {
        return mInsets;
    }

    public WindowInsetsCompat getStableInsets() {
        return mInsets;
    }

    public boolean isRound() {
        return false;
    }

    public boolean isConsumed() {
        return false;
    }

    public void applyWindowInsets(View view) {
    }

    public void setMandatoryInsets(EdgeInsets[] mandatoryInsets) {
    }

    public void setInsets(WindowInsetsCompat insets) {
    }

    public void setSystemUiVisibility(int visibility) {
    }

    /**
     * Equality and hashCode use the round and consumed flags, the system-window, stable, gesture
     * and tappable insets and the cutout, so instances wrapping different insets differ.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof WindowInsetsImpl other)) return false;
        return isRound() == other.isRound()
                && isConsumed() == other.isConsumed()
                && Objects.equals(getSystemWindowInsets(), other.getSystemWindowInsets())
                && Objects.equals(getStableInsets(), other.getStableInsets())
                && Objects.equals(getSystemGestureInsets(), other.getSystemGestureInsets())
                && Objects.equals(getTappableElementInsets(), other.getTappableElementInsets())
                && Objects.equals(getDisplayCutout(), other.getDisplayCutout());
    }

    @Override
    public int hashCode() {
        return Objects.hash(isRound(), isConsumed(), getSystemWindowInsets(), getStableInsets(), getSystemGestureInsets(), getTappableElementInsets(), getDisplayCutout());
    }

}
