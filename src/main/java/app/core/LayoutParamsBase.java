/*
 * Layout parameters with margins, the base of EdgeLayoutParams.
 */
package app.core;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

/**
 * Passes each constructor straight to ViewGroup.MarginLayoutParams, taking either a fixed width
 * and height, values inflated from layout attributes, or another LayoutParams, and adds no fields
 * of its own.
 */
public class LayoutParamsBase extends ViewGroup.MarginLayoutParams {
    public LayoutParamsBase(int width, int height) {
        super(width, height);
    }

    public LayoutParamsBase(Context c, AttributeSet attrs) {
        super(c, attrs);
    }

    public LayoutParamsBase(ViewGroup.LayoutParams source) {
        super(source);
    }
}
