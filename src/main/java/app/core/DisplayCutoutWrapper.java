/*
 * Wraps a DisplayCutout so that equals, hashCode and toString all delegate to the wrapped cutout.
 */
package app.core;

import android.view.DisplayCutout;

public final class DisplayCutoutWrapper {
    public DisplayCutout cutout;

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || DisplayCutoutWrapper.class != o.getClass()) return false;
        DisplayCutoutWrapper displayCutoutWrapper = (DisplayCutoutWrapper) o;
        // cutout must be non-null here and in hashCode, or a NullPointerException is thrown.
        return cutout.equals(displayCutoutWrapper.cutout);
    }

    @Override
    public final int hashCode() {
        return cutout.hashCode();
    }

    @Override
    public final String toString() {
        return "DisplayCutoutCompat{" + cutout + "}";
    }
}
