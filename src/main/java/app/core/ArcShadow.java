/*
 * Shadow of an arc: a ring band of the shadow's thickness around the arc's oval, filled with a
 * radial gradient of the painter's colors.
 */
package app.core;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;

/**
 * Draws an arc's shadow as a filled wedge painted with a radial gradient. draw enlarges the arc's
 * oval by i on each side and uses half its larger side as the radius, drawing nothing when that
 * radius is zero or less. It writes the painter's end, middle and start colors into the shared
 * EDGE_COLORS array. The gradient runs transparent from the centre to start = 1 - i/radius, then
 * through start, middle and end colors to the rim: a 100x100 oval with i of 10 gives radius 60 and
 * stops near 0.833 and 0.917. The matrix is concatenated between save and restore.
 */
public final class ArcShadow extends GradientBase {
    public final ArcSegment arc;

    public ArcShadow(ArcSegment arc) {
        this.arc = arc;
    }

    @Override
    public final void draw(Matrix matrix, ShadowPainter shadowPainter, int i, Canvas canvas) {
        ArcSegment arc = this.arc;
        RectF oval = new RectF(arc.left, arc.top, arc.right, arc.bottom);
        oval.inset(-i, -i);
        float radius = Math.max(oval.width(), oval.height()) / 2.0f;
        if (radius <= 0.0f) {
            return;
        }
        int[] colors = ShadowPainter.EDGE_COLORS;
        colors[0] = shadowPainter.endColor;
        colors[1] = shadowPainter.middleColor;
        colors[2] = shadowPainter.startColor;
        float start = 1.0f - i / radius;
        Paint paint = shadowPainter.edgePaint;
        paint.setShader(new RadialGradient(oval.centerX(), oval.centerY(), radius, new int[]{0, colors[2], colors[1], colors[0]},
                new float[]{0.0f, start, (start + 1.0f) / 2.0f, 1.0f}, Shader.TileMode.CLAMP));
        canvas.save();
        canvas.concat(matrix);
        canvas.drawArc(oval, arc.startAngle, arc.sweepAngle, true, paint);
        canvas.restore();
    }
}
