/*
 * Unit of work: execute is required, onStart an optional hook.
 */
package app.core;

public abstract class Step {
    public void onStart() {}

    public abstract void execute();
}
