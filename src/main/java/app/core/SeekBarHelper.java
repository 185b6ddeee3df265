/*
 * Draws a seek bar's tick mark drawable at each step of its range.
 */
package app.core;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.widget.AbsSeekBar;

/**
 * Draws tick marks for an AbsSeekBar. draw centers the drawable on the origin and moves the canvas
 * to the left padding and vertical middle. It then stamps the drawable max + 1 times, evenly
 * spaced across the padded width. With no drawable, or a max of 1 or less, nothing is drawn.
 */
public final class SeekBarHelper {
    public final AbsSeekBar view;
    public Drawable drawable;

    public SeekBarHelper(AbsSeekBar view) {
        this.view = view;
    }

    public final void draw(Canvas canvas) {
        Drawable drawable = this.drawable;
        AbsSeekBar view = this.view;
        int max = view.getMax();
        if (drawable == null || max <= 1) {
            return;
        }
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        // A drawable without an intrinsic size reports -1 and gets a 2 by 2 box.
        int halfWidth = width >= 0 ? width / 2 : 1;
        int halfHeight = height >= 0 ? height / 2 : 1;
        drawable.setBounds(-halfWidth, -halfHeight, halfWidth, halfHeight);
        float spacing = (view.getWidth() - view.getPaddingLeft() - view.getPaddingRight()) / (float) max;
        int saveCount = canvas.save();
        canvas.translate(view.getPaddingLeft(), view.getHeight() / 2.0f);
        for (int i = 0; i <= max; i++) {
            drawable.draw(canvas);
            canvas.translate(spacing, 0.0f);
        }
        canvas.restoreToCount(saveCount);
    }
}
