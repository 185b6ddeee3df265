/*
 * Presents the end icon of a text field: its button, the delegates keyed by icon mode and the
 * overlay attached while the field is shown.
 */
package app.core;

import com.google.android.material.internal.CheckableImageButton;

public class Presenter {
    public Object attachedOverlay;
    public CheckableImageButton iconButton;
    public SparseStateHolder delegates;
    public int iconMode;

    /**
     * The delegate of the current icon mode.
     */
    public WidgetDelegate getCurrentDelegate() {
        return (WidgetDelegate) delegates.states.get(iconMode);
    }
}
