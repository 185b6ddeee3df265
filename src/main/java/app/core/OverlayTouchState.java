/*
 * TouchState of an overlay view, whose alpha an animator fades.
 */
package app.core;

import android.view.View;

public class OverlayTouchState extends TouchState {
    public View overlay;
}
