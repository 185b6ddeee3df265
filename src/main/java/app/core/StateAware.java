/*
 * A base for objects that may react to drawable state, by default reporting that they are not
 * stateful and that a state change alters nothing.
 */
package app.core;

public abstract class StateAware {
    public boolean isStateful() {
        return false;
    }

    public boolean onStateChange(int[] state) {
        return false;
    }
}
