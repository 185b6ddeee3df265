/*
 * Owner of an overlay view.
 */
package app.core;

import android.view.View;

public class OverlayHost {
    public View view;
}
