/*
 * The views of one takeover of the host's monitor layout and the originals that detach restores.
 */
package app.core;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.List;
import java.util.Map;

public final class OverlayState {
    public View background;
    public int originalVisibility;
    public ViewGroup container;
    public LinearLayout rowsLayout;
    public List originalItems;
    public Map cellViews;
    public Map valueViews;
}
