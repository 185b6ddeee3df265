/*
 * Rating bar that measures normally and then, when its holder's delegate is a Bitmap, replaces the
 * width with one bitmap width per star, keeping the superclass height.
 */
package app.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RatingBar;

public final class BitmapRatingBar extends RatingBar {
    public WidgetDelegate bitmapHolder;

    @Override
    public final synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // bitmapHolder is dereferenced unchecked, so it must be set before the first measure.
        // Example: a 24-pixel bitmap and 5 stars request 120 pixels, resolved against the width
        // spec.
        Bitmap icon = (Bitmap) bitmapHolder.delegate;
        if (icon != null) {
            setMeasuredDimension(View.resolveSizeAndState(icon.getWidth() * getNumStars(), widthMeasureSpec, 0), getMeasuredHeight());
        }
    }

    public BitmapRatingBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
