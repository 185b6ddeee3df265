/*
 * A switch whose thumb position, from 0 (off) to 1 (on), an animator drives.
 */
package app.core;

import android.content.Context;
import android.view.View;

public class ThumbSwitch extends View {
    public float thumbPosition;

    public ThumbSwitch(Context context) {
        super(context);
    }

    public void setThumbPosition(float position) {
        this.thumbPosition = position;
        invalidate();
    }
}
