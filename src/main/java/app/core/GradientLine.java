/*
 * Draws a shadow band along a line segment from (startX, startY) to the point held in
 * matrixInvertedLineTo. draw() sizes a rectangle to the segment length and the given thickness,
 * then rotates and translates the caller's matrix into the segment's frame. It fills the rectangle
 * with a clamped linear gradient built from the painter's three edge colors.
 */
package app.core;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

public final class GradientLine extends GradientBase {
    public float startX;
    public float startY;
    public MatrixInvertedLineTo matrixInvertedLineTo;

    public final float getAngle() {
        MatrixInvertedLineTo matrixInvertedLineTo = this.matrixInvertedLineTo;
        // Arctangent of the slope, in degrees; example: from (0, 0) to (3, 4) gives atan(4/3) ≈
        // 53.13.
        return (float) Math.toDegrees(Math.atan((matrixInvertedLineTo.endY - this.startY) / (matrixInvertedLineTo.endX - this.startX)));
    }

    @Override
    public final void draw(Matrix matrix, ShadowPainter shadowPainter, int i, Canvas canvas) {
        MatrixInvertedLineTo matrixInvertedLineTo = this.matrixInvertedLineTo;
        float endY = matrixInvertedLineTo.endY;
        float startY = this.startY;
        float endX = matrixInvertedLineTo.endX;
        float startX = this.startX;
        float hypot = (float) Math.hypot(endY - startY, endX - startX);
        RectF rectF = new RectF(0.0f, 0.0f, hypot, 0.0f);
        // The inherited render matrix is reset from the caller's matrix on each draw, so no
        // earlier transform carries over.
        Matrix transform = this.renderMatrix;
        transform.set(matrix);
        transform.preTranslate(startX, startY);
        transform.preRotate(getAngle());
        rectF.bottom += (float) i;
        // The rectangle becomes (0, -i, length, 0), so the band of thickness i lies on the
        // negative-y side of the segment in its rotated frame.
        rectF.offset(0.0f, -i);
        // The shared static color array is overwritten on every draw; the gradient runs across the
        // thickness from end color at the top to start color at the bottom.
        int[] colors = ShadowPainter.EDGE_COLORS;
        colors[0] = shadowPainter.endColor;
        colors[1] = shadowPainter.middleColor;
        colors[2] = shadowPainter.startColor;
        Paint paint = shadowPainter.edgePaint;
        float left = rectF.left;
        paint.setShader(new LinearGradient(left, rectF.top, left, rectF.bottom, colors, ShadowPainter.EDGE_POSITIONS, Shader.TileMode.CLAMP));
        canvas.save();
        canvas.concat(transform);
        canvas.drawRect(rectF, paint);
        canvas.restore();
    }
}
