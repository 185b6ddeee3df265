/*
 * Forwards each animation frame's float value to one of two targets chosen by mode. Mode 0 sets
 * the progress of the DividerDrawable held by a BottomSheetBehavior, skipped when there is none.
 * Any other mode passes the value to a call on a TextInputLayout's w0 field.
 */
package app.core;

import android.animation.ValueAnimator;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.textfield.TextInputLayout;

public final class SheetAnimationListener implements ValueAnimator.AnimatorUpdateListener {
    public final byte mode;
    /**
     * Must be a BottomSheetBehavior when mode is 0 and a TextInputLayout otherwise, or the cast in
     * onAnimationUpdate fails.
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
                DividerDrawable dividerDrawable = ((BottomSheetBehavior) target).d;
                if (dividerDrawable != null) {
                    dividerDrawable.setProgress(fraction);
                }
                break;

            default:
                float state = ((Float) anim.getAnimatedValue()).floatValue();
                ((TextInputLayout) target).w0.m(state);
                break;
        }
    }
}
