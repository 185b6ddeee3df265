/*
 * Holder of a state item and the objects tied to it: the owning widget, a delegate, a target
 * listener and, for a state list item, its size change.
 */
package app.core;

public class StateDrawable {
    public Object widget;
    public Object delegate;
    public Object target;
    public StateValue value;
}
