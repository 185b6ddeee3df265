/*
 * Gives every StrokeListener callback an empty body, so subclasses override only the ones they
 * need.
 */
package app.core;

public abstract class EmptyCallbackAdapter implements StrokeListener {
    @Override
    public void onStart(StrokeEvent stroke) {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onEnd(StrokeEvent stroke) {

    }
}
