/*
 * Tap state of a view: when the last tap was lifted and whether a second tap is armed.
 */
package app.core;

public class TouchState {
    public long lastTapTime;
    public boolean armed;

    public void reset() {
        this.armed = false;
    }
}
