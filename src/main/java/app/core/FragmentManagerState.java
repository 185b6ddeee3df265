/*
 * Base of the fragment manager's state holders; it holds no state of its own.
 */
package app.core;

public abstract class FragmentManagerState {
}
