/*
 * Passes each animator frame to one of four targets chosen by kind: track items in a host, an
 * overlay's alpha, a ripple drawable's alpha, or a redraw of a view's parent. target must hold the
 * type that kind expects before the animator starts, because each branch casts it.
 */
package app.core;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;

public final class AnimatorUpdater
implements ValueAnimator.AnimatorUpdateListener {
   public Object target;
   public final byte kind;

   public AnimatorUpdater(byte b) {
      this.kind = b;
   }

   @Override
   public final void onAnimationUpdate(ValueAnimator valueAnimator) {
      byte b = this.kind;
      Object object = this.target;
      switch (b) {
         case 0: {
            RecyclerHost host = (RecyclerHost)object;
            // Every item receives the same animated value in valueA and valueB; only fraction is
            // remapped.
            float f2 = (Float)valueAnimator.getAnimatedValue();
            for (TrackItem trackItem : (ArrayList<TrackItem>)host.items) {
               trackItem.valueA = f2;
               trackItem.valueB = f2;
               LinearInterpolator easing = Easing.LINEAR;
               // stays 0 up to 0.19, then rises linearly to 1
               float fraction = 0.0f;
               if (!(f2 <= 0.19f)) {
                  // For example, 0.595 gives (0.595 - 0.19) / 0.81 = 0.5.
                  fraction = f2 >= 1.0f ? 1.0f : 0.0f + (f2 - 0.19f) / 0.81f * 1.0f;
               }
               trackItem.fraction = fraction;
               trackItem.invalidateSelf();
            }
            // One host redraw is posted after all items are updated, instead of one per item.
            host.postInvalidateOnAnimation();
            return;
         }
         case 1: {
            TouchState touchState = (OverlayTouchState)object;
            float f = (Float)valueAnimator.getAnimatedValue();
            touchState.overlay.setAlpha(f);
            return;
         }
         case 2: {
            RippleHolder rippleHolder = (RippleHolder)object;
            float f = (Float)valueAnimator.getAnimatedValue();
            // Scales the 0 to 1 value to the 0 to 255 alpha range; 0.5 gives 127 after truncation.
            rippleHolder.drawable.setAlpha((int)(255.0f * f));
            rippleHolder.alpha = f;
            return;
         }
         // Every kind other than 0, 1 and 2 lands here and only invalidates the parent of the
         // overlay host's view.
         default: {
            ((View)((OverlayHost)((StateDrawable)object).widget).view.getParent()).invalidate();
            return;
         }
      }
   }
}
