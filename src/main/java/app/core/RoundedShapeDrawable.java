/*
 * Drawable of a ShapeDrawableState: fills its bounds with the state's shape, rounding the corners
 * by the shape's corner size scaled by progress (0 square, 1 fully rounded).
 */
package app.core;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * Paints one round rectangle over its bounds. draw takes the fill color from the state's
 * fillDrawable, the alpha from the state and the radius from getCornerRadius, which scales the
 * shape's corner size by progress. Alpha lives in the shared state, so it also goes with what
 * getConstantState returns.
 */
public class RoundedShapeDrawable extends Drawable {
    public final ShapeDrawableState state;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public boolean dirty;
    public boolean mutated;
    public float progress = 1.0f;

    public RoundedShapeDrawable(ShapeDrawableState state) {
        this.state = state;
    }

    public float getCornerRadius() {
        ShapeModel shape = this.state.shape;
        if (shape == null || shape.cornerSize == null) {
            return 0.0f;
        }
        // For example, a ProportionalCornerSize of fraction 0.5 on 100 by 40 bounds gives 20, and
        // progress 0.5 gives a radius of 10.
        return shape.cornerSize.getCornerSize(new RectF(getBounds())) * this.progress;
    }

    public void setProgress(float progress) {
        if (this.progress != progress) {
            this.progress = progress;
            this.dirty = true;
            invalidateSelf();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        FillSpec fill = this.state.fillDrawable;
        // The setAlpha call after this replaces the color's alpha byte, so the state's alpha
        // decides opacity.
        this.paint.setColor(fill != null ? fill.color : 0);
        this.paint.setAlpha(this.state.alpha);
        float radius = getCornerRadius();
        canvas.drawRoundRect(new RectF(getBounds()), radius, radius, this.paint);
        this.dirty = false;
    }

    @Override
    public void setAlpha(int alpha) {
        this.state.alpha = alpha;
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        this.paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public Drawable.ConstantState getConstantState() {
        return this.state;
    }
}
