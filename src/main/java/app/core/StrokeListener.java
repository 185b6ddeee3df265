/*
 * Receives the stages of a stroke: start, stop, cancel and end.
 */
package app.core;

public interface StrokeListener {
    void onStart(StrokeEvent stroke);

    void onStop();

    void onCancel();

    void onEnd(StrokeEvent stroke);
}
