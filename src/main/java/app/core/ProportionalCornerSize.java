/*
 * Corner size given as a fraction of the smaller side of the bounds.
 */
package app.core;

import android.graphics.RectF;

public final class ProportionalCornerSize implements CornerSize {
    public float fraction;

    @Override
    public final float getCornerSize(RectF bounds) {
        return this.fraction * Math.min(bounds.width(), bounds.height());
    }
}
