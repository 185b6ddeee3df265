/*
 * Layout parameters that add six per-child flags and ints to LayoutParamsBase. Each constructor
 * only forwards to the matching superclass constructor, so every extra field starts at its Java
 * default of false or 0.
 */
package app.core;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

public final class EdgeLayoutParams extends LayoutParamsBase {

    public boolean isSticky;

    public int openState;

    public boolean isLocked;

    public int anchorGravity;

    public boolean isHidden;

    public boolean hasDrawerShadow;

    public EdgeLayoutParams(int width, int height) {
        super(width, height);
    }

    public EdgeLayoutParams(Context c, AttributeSet attrs) {
        super(c, attrs);
    }

    public EdgeLayoutParams(ViewGroup.LayoutParams source) {
        super(source);
    }

}
