/*
 * Size of a shape's corner, worked out from the shape's bounds.
 */
package app.core;

import android.graphics.RectF;

public interface CornerSize {
    float getCornerSize(RectF bounds);
}
