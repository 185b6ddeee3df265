/*
 * Corner size held as a fixed value and clamped to the bounds when read, with equality and hashing
 * based on that value.
 */
package app.core;

import android.graphics.RectF;

import java.util.Arrays;

public final class ClampedCornerSize implements CornerSize {
    public float size;

    @Override
    public final float getCornerSize(RectF bounds) {
        // The result lies in [0, half the shorter side]. For 100 by 40 bounds the limit is 20, so
        // a size of 30 gives 20 and -5 gives 0.
        float maxSize = Math.min(bounds.width() / 2.0f, bounds.height() / 2.0f);
        if (this.size < 0.0f) {
            return 0.0f;
        }
        if (this.size > maxSize) {
            return maxSize;
        }
        return this.size;
    }

    @Override
    public final boolean equals(Object other) {
        ClampedCornerSize cornerSize;
        if (this == other) {
            return true;
        }
        if (!(other instanceof ClampedCornerSize)) {
            return false;
        }
        cornerSize = (ClampedCornerSize) other;
        return this.size == cornerSize.size;
    }

    @Override
    public final int hashCode() {
        return Arrays.hashCode(new Object[]{Float.valueOf(this.size)});
    }
}
