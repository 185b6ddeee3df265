/*
 * Drawable of a FocusRingState: draws the state's delegate drawable over its bounds and, when the
 * state has a stroke, a ring in the stroke color rounded by the state's radius. EMPTY_STATE_SET
 * is the empty state set a new state starts with.
 */
package app.core;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public final class FocusRingDrawable extends Drawable {
    public static final int[] EMPTY_STATE_SET = new int[0];
    public final FocusRingState state;
    public final Drawable delegate;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public FocusRingDrawable(FocusRingState state, Resources resources) {
        this.state = state;
        this.delegate = state.delegate != null ? state.delegate.newDrawable(resources) : null;
        this.paint.setStyle(Paint.Style.STROKE);
    }

    @Override
    public void draw(Canvas canvas) {
        if (this.delegate != null) {
            this.delegate.setBounds(getBounds());
            this.delegate.draw(canvas);
        }
        if (this.state.hasStroke) {
            this.paint.setColor(this.state.strokeColor);
            float radius = this.state.radiusPx != Integer.MIN_VALUE ? this.state.radiusPx : 0.0f;
            canvas.drawRoundRect(new RectF(getBounds()), radius, radius, this.paint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        this.paint.setAlpha(alpha);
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
