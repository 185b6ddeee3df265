/*
 * One piece of a shape's shadow, drawn through a transform matrix with a ShadowPainter.
 */
package app.core;

import android.graphics.Canvas;
import android.graphics.Matrix;

public abstract class GradientBase {
    public final Matrix renderMatrix = new Matrix();

    public abstract void draw(Matrix matrix, ShadowPainter shadowPainter, int i, Canvas canvas);
}
