/*
 * Shared drawable state holding a shape model, fill, tints, transform, padding, size and paint
 * style. The copy constructor copies every field. Tint lists and the shape are shared with the
 * source, but padding gets its own Rect, so changing the copy's padding leaves the source
 * unchanged. newDrawable builds a RoundedShapeDrawable on this state and marks it dirty and mutated.
 */
package app.core;

import android.content.res.ColorStateList;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class ShapeDrawableState extends Drawable.ConstantState {
    public ShapeModel shape;
    public FillSpec fillDrawable;
    public float elevation;
    public ColorStateList backgroundTint = null;
    public ColorStateList strokeTint = null;
    public ColorStateList iconTint = null;
    public ColorStateList overlayTint = null;
    public PorterDuff.Mode tintMode = PorterDuff.Mode.SRC_IN;
    public int alpha = 255;
    public Rect padding = null;
    public float scaleX = 1;
    public float scaleY = 1;
    public float translateX = 0;
    public float translateY = 0;
    public byte gravity = 0;
    public int width = 0;
    public int height = 0;
    public Paint.Style paintStyle = Paint.Style.FILL_AND_STROKE;
    /**
     * Starts from the shape alone with every other field at its default: full alpha, unit scale,
     * SRC_IN tint mode and FILL_AND_STROKE.
     */
    public ShapeDrawableState(ShapeModel shape) {
        this.shape = shape;
        fillDrawable = null;
    }
    public ShapeDrawableState(ShapeDrawableState source) {
        shape = source.shape;
        fillDrawable = source.fillDrawable;
        elevation = source.elevation;
        backgroundTint = source.backgroundTint;
        strokeTint = source.strokeTint;
        tintMode = source.tintMode;
        overlayTint = source.overlayTint;
        alpha = source.alpha;
        scaleX = source.scaleX;
        height = source.height;
        gravity = source.gravity;
        scaleY = source.scaleY;
        translateX = source.translateX;
        translateY = source.translateY;
        width = source.width;
        iconTint = source.iconTint;
        paintStyle = source.paintStyle;
        // The only deep copy. Null padding stays null.
        if (source.padding != null) padding = new Rect(source.padding);
    }
    public @Override Drawable newDrawable() {
        RoundedShapeDrawable drawable = new RoundedShapeDrawable(this);
        drawable.dirty = true;
        drawable.mutated = true;
        return drawable;
    }
    /**
     * A mask of 0 tells the framework that no configuration change alters this state.
     */
    public final @Override int getChangingConfigurations() {
        return 0;
    }
}
