/*
 * One of the host's original monitor rows, with the layout params and position it had in its
 * container so that it can be put back.
 */
package app.core;

import android.view.ViewGroup;

public final class RowItemViews {
    public DisplayItem item;
    public ViewGroup view;
    public ViewGroup.LayoutParams layoutParams;
    public int index;
}
