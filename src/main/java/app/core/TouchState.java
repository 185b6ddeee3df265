/*
 * Tap state of an overlay view: when the last tap was lifted and whether a second tap is armed.
 */
package app.core;

import android.view.View;

public class TouchState {
    public View overlay;
    public long lastTapTime;
    public boolean armed;

    public void reset() {
        this.armed = false;
    }
}
