/*
 * Adds an arc of the oval in (left, top, right, bottom), from startAngle over sweepAngle degrees.
 */
package app.core;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;

/**
 * Appends an elliptical arc to a path that is held in transformed coordinates. apply writes the
 * inverse of the given matrix into the inherited scratch matrix, maps the path back into the arc's
 * own space, adds the arc with arcTo (forceMoveTo false, so a line joins it to the current point),
 * then reapplies the matrix. The oval bounds are fixed at construction, while startAngle and
 * sweepAngle are set afterwards.
 */
public final class ArcSegment extends PathOperation {
    public final float left;
    public final float top;
    public final float right;
    public final float bottom;
    public float startAngle;
    public float sweepAngle;

    public ArcSegment(float left, float top, float right, float bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    @Override
    public void apply(Matrix matrix, Path path) {
        Matrix inverted = scratch;
        matrix.invert(inverted);
        path.transform(inverted);
        path.arcTo(new RectF(left, top, right, bottom), startAngle, sweepAngle, false);
        path.transform(matrix);
    }
}
