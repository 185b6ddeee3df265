/*
 * A state a TransitionListener is told it has entered or left.
 */
package app.core;

public class Transition {
}
