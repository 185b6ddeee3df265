/*
 * Static helper that passes a touch point to View.drawableHotspotChanged.
 */
package app.core;

import android.view.View;

public abstract class ViewHotspotHelper {

    public static void setHotspot(View view, float x, float y) {
        view.drawableHotspotChanged(x, y);
    }

}
