/*
 * Another corner size shifted by a fixed offset, never below 0.
 */
package app.core;

import android.graphics.RectF;

public final class OffsetCornerSize implements CornerSize {
    public CornerSize cornerSize;
    public float offset;

    @Override
    public final float getCornerSize(RectF bounds) {
        return Math.max(0.0f, this.cornerSize.getCornerSize(bounds) + this.offset);
    }
}
