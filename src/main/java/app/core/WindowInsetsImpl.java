/*
 * Base insets implementation that wraps one InsetsCompat and answers each query with a fixed
 * default. System-window and stable insets return the wrapped value. Gesture, tappable and
 * per-type insets return EdgeInsets.EMPTY, the cutout is null, and the round and consumed flags
 * are false. The setters and applyWindowInsets do nothing, so an instance never changes after
 * construction.
 */
package app.core;

import android.view.View;

import java.util.Objects;

public class WindowInsetsImpl {
    /**
     * EMPTY is built once, at class load, by following the impl accessors from a freshly built
     * InsetsBuilder.
     */
    public static final InsetsCompat EMPTY = new InsetsBuilder().build().impl.getInsets().impl.getSystemWindowInsets().impl.getStableInsets();

    public final InsetsCompat mInsets;

    public WindowInsetsImpl(InsetsCompat insets) {
        mInsets = insets;
    }

    public InsetsCompat getInsets() {
        return mInsets;
    }

    /**
     * Ignores all four arguments and returns the shared EMPTY instance.
     */
    public InsetsCompat createInsets(int left, int top, int right, int bottom) {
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

    public InsetsCompat getSystemWindowInsets() {
        return mInsets;
    }

    public InsetsCompat getStableInsets() {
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

    public void setInsets(InsetsCompat insets) {
    }

    public void setSystemUiVisibility(int visibility) {
    }

    /**
     * Equality and hashCode use the round and consumed flags, the gesture and tappable insets and
     * the cutout, but not mInsets, so with the defaults here any two instances of this exact class
     * compare equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof WindowInsetsImpl other)) return false;
        return isRound() == other.isRound()
                && isConsumed() == other.isConsumed()
                && Objects.equals(getSystemGestureInsets(), other.getSystemGestureInsets())
                && Objects.equals(getTappableElementInsets(), other.getTappableElementInsets())
                && Objects.equals(getDisplayCutout(), other.getDisplayCutout());
    }

    @Override
    public int hashCode() {
        return Objects.hash(isRound(), isConsumed(), getSystemGestureInsets(), getTappableElementInsets(), getDisplayCutout());
    }

}
