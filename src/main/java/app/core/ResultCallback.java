/*
 * Receives an ActivityResult together with a LifecycleEvent.
 */
package app.core;

public interface ResultCallback extends ResultBase {
    void onResult(ActivityResult request, LifecycleEvent caller);
}
