/*
 * Callbacks for entering and leaving a Transition, both supplied by subclasses.
 */
package app.core;

public abstract class TransitionListener {
    public abstract void onEntered(Transition stateInfo);
    public abstract void onExited(Transition stateInfo);
}
