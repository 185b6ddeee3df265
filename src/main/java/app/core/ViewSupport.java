/*
 * Helpers for icon views.
 */
package app.core;

import android.view.View;

public final class ViewSupport {
    /**
     * Sets the long click listener and makes the view clickable and focusable only while it has a
     * click or long click listener.
     */
    public static void applyLongClickListener(View view, View.OnLongClickListener listener) {
        view.setOnLongClickListener(listener);
        boolean longClickable = listener != null;
        boolean clickable = view.hasOnClickListeners() || longClickable;
        view.setFocusable(clickable);
        view.setClickable(clickable);
        view.setLongClickable(longClickable);
        view.setImportantForAccessibility(clickable ? View.IMPORTANT_FOR_ACCESSIBILITY_YES : View.IMPORTANT_FOR_ACCESSIBILITY_NO);
    }
}
