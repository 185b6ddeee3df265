/*
 * Holds the shared configuration of a FocusRingDrawable as a Drawable.ConstantState, so each
 * newDrawable call builds a fresh FocusRingDrawable around this state, with or without Resources.
 * The copy constructor either starts every field unset or copies another state, giving mutable
 * parts such as the bounds rectangle, the state set and builder-backed shape models their own
 * instances while the delegate state is shared. getChangingConfigurations merges this state's
 * flags with the delegate's.
 */
package app.core;

import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import java.util.Arrays;

public final class FocusRingState extends Drawable.ConstantState {
   public int alpha;
   public Rect bounds;
   public int changingConfigs;
   public int cornerPx;
   public float cornerFraction;
   public Drawable.ConstantState delegate;
   public int height;
   public int[] stateSet;
   public int paddingPx;
   public float paddingFraction;
   public int radiusPx;
   public float radiusFraction;
   public int strokeColor;
   public int leftInset;
   public int topInset;
   public int rightInset;
   public float leftInsetFraction;
   public int bottomInset;
   public float topInsetFraction;
   public boolean hasStroke;
   public ShapeModel shapeAppearance;
   public boolean hasFill;
   public int fillColor;
   public int width;

   /**
    * Integer.MIN_VALUE and Float.NaN mark values that are not set; with a null source every inset,
    * size and color stays at these markers and stroke and fill are off.
    */
   public FocusRingState(FocusRingState source) {
      this.changingConfigs = 0;
      this.hasStroke = false;
      this.strokeColor = Integer.MIN_VALUE;
      this.hasFill = false;
      this.fillColor = Integer.MIN_VALUE;
      this.leftInset = Integer.MIN_VALUE;
      this.topInset = Integer.MIN_VALUE;
      this.rightInset = Integer.MIN_VALUE;
      this.leftInsetFraction = Float.NaN;
      this.bottomInset = Integer.MIN_VALUE;
      this.topInsetFraction = Float.NaN;
      this.radiusPx = Integer.MIN_VALUE;
      this.radiusFraction = Float.NaN;
      this.cornerPx = Integer.MIN_VALUE;
      this.cornerFraction = Float.NaN;
      this.paddingPx = Integer.MIN_VALUE;
      this.paddingFraction = Float.NaN;
      this.alpha = Integer.MIN_VALUE;
      this.shapeAppearance = null;
      this.width = Integer.MIN_VALUE;
      this.height = Integer.MIN_VALUE;
      this.bounds = null;
      this.stateSet = FocusRingDrawable.EMPTY_STATE_SET;
      if (source != null) {
         // The delegate ConstantState is shared by reference, not copied.
         this.delegate = source.delegate;
         this.changingConfigs = source.changingConfigs;
         this.hasStroke = source.hasStroke;
         this.strokeColor = source.strokeColor;
         this.hasFill = source.hasFill;
         this.fillColor = source.fillColor;
         this.leftInset = source.leftInset;
         this.topInset = source.topInset;
         this.rightInset = source.rightInset;
         this.leftInsetFraction = source.leftInsetFraction;
         this.bottomInset = source.bottomInset;
         this.topInsetFraction = source.topInsetFraction;
         this.radiusPx = source.radiusPx;
         this.radiusFraction = source.radiusFraction;
         this.cornerPx = source.cornerPx;
         this.cornerFraction = source.cornerFraction;
         this.paddingPx = source.paddingPx;
         this.paddingFraction = source.paddingFraction;
         this.alpha = source.alpha;
         this.width = source.width;
         this.height = source.height;
         // Builder-backed shape models are rebuilt so the copy owns its model; any other shape
         // appearance is shared by reference.
         if (source.shapeAppearance instanceof CopyableShapeModel) {
            this.shapeAppearance = ((CopyableShapeModel)source.shapeAppearance).toBuilder().build();
         } else if (source.shapeAppearance instanceof ShapeDrawableWrapper) {
            this.shapeAppearance = ((ShapeDrawableWrapper)source.shapeAppearance).newBuilder().buildModel();
         } else {
            this.shapeAppearance = source.shapeAppearance;
         }

         // Bounds are copied into a new Rect, so changing one state's bounds leaves the other's
         // alone.
         if (source.bounds != null) {
            this.bounds = new Rect(source.bounds);
         }

         // The state set is copied into a new array and requires a non-null source.stateSet.
         this.stateSet = Arrays.copyOf(source.stateSet, source.stateSet.length);
      }
   }

   @Override
   public final int getChangingConfigurations() {
      // Unites this state's flags with the delegate's, for example 0x1 | 0x4 gives 0x5; without a
      // delegate only the own flags count.
      return this.changingConfigs | (this.delegate != null ? this.delegate.getChangingConfigurations() : 0);
   }

   @Override
   public final Drawable newDrawable() {
      // Passes null resources, while the overload below forwards the caller's Resources.
      return new FocusRingDrawable(this, null);
   }

   @Override
   public final Drawable newDrawable(Resources resources) {
      return new FocusRingDrawable(this, resources);
   }
}
