/*
 * Forwards each animation frame's float value to one of two targets chosen by mode. Mode 0 sets
 * the progress of a bottom sheet's RoundedShapeDrawable, skipped when there is none. Any other mode
 * sets the expansion fraction of a text field's CollapsingTextHelper.
 */
package app.core;

import android.animation.ValueAnimator;

import com.google.android.material.internal.CollapsingTextHelper;

public final class SheetAnimationListener implements ValueAnimator.AnimatorUpdateListener {
    public final byte mode;
    /**
     * Must be a RoundedShapeDrawable (or null) when mode is 0 and a CollapsingTextHelper otherwise, or
     * the cast in onAnimationUpdate fails.
     */
    public Object target;

    public SheetAnimationListener(byte mode) {
        this.mode = mode;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator anim) {
        switch (mode) {
            case 0:
                float fraction = ((Float) anim.getAnimatedValue()).floatValue();
                RoundedShapeDrawable dividerDrawable = (RoundedShapeDrawable) target;
                if (dividerDrawable != null) {
                    dividerDrawable.setProgress(fraction);
                }
                break;

            default:
                float state = ((Float) anim.getAnimatedValue()).floatValue();
                ((CollapsingTextHelper) target).setExpansionFraction(state);
                break;
        }
    }
}
