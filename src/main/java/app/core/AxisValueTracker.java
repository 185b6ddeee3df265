/*
 * Records the latest pair of axis values and sets hasUpdate. Integer.MIN_VALUE leaves the matching
 * stored value as it was. When reversed is set, the pair is stored swapped.
 */
package app.core;

public final class AxisValueTracker {
    public boolean reversed;
    public int lastFirst;
    public int lastSecond;
    public int baseFirst;
    public int baseSecond;
    public int incomingFirst;
    public int incomingSecond;
    public boolean hasUpdate;
    public void update(int first, int second) {
        incomingFirst = first;
        incomingSecond = second;
        hasUpdate = true;
        if (reversed) {
            // For example, update(10, Integer.MIN_VALUE) with reversed set gives lastSecond = 10
            // and leaves lastFirst unchanged.
            if (second != Integer.MIN_VALUE) lastFirst = second;
            if (first != Integer.MIN_VALUE) lastSecond = first;
            return;
        }
        if (first != Integer.MIN_VALUE) lastFirst = first;
        if (second != Integer.MIN_VALUE) lastSecond = second;
    }
}
