/*
 * Bounds of a view being animated: the top-left and bottom-right corners are set by separate
 * properties, and the view is laid out once both have been set the same number of times.
 */
package app.core;

import android.view.View;

public class ViewBounds {
    public final View view;
    public int left;
    public int top;
    public int right;
    public int bottom;
    public int topLeftCount;
    public int bottomRightCount;

    public ViewBounds(View view) {
        this.view = view;
    }
}
