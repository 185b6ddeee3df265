/*
 * SeekBar that keeps its helper's extra drawable in step with the bar: state changes and state
 * jumps are forwarded to that drawable, and the helper draws after the bar each frame. helper must
 * be set before the bar draws or changes state, because each override uses it without a null
 * check.
 */
package app.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;

/**
 * Seek bar whose helper draws an extra drawable and keeps its state in sync.
 */
public final class DrawableSeekBar extends SeekBar {

    public SeekBarHelper helper;

    public DrawableSeekBar(Context ctx, AttributeSet attrs, int defStyleAttr) {
        super(ctx, attrs, defStyleAttr);
    }

    @Override
    public final void drawableStateChanged() {
        super.drawableStateChanged();
        SeekBarHelper h = this.helper;
        View v = h.view;
        Drawable d = h.drawable;
        if (d == null || !d.isStateful()) {
            return;
        }

        int[] stateSet = v.getDrawableState();
        Drawable d1 = d;
        // The state is taken from the helper's view, and that view is invalidated only when
        // setState reports a change.
        boolean changed = d.setState(stateSet);
        if (changed) {
            v.invalidateDrawable(d1);
        }
    }

    @Override
    public final void jumpDrawablesToCurrentState() {
        super.jumpDrawablesToCurrentState();

        Drawable d = helper.drawable;
        if (d != null) {
            Drawable d1 = d;
            d1.jumpToCurrentState();
        }

    }

    @Override
    public final synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        helper.draw(canvas);
    }
}
