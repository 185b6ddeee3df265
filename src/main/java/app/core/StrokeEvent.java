/*
 * One stroke handed to a StrokeListener when it starts or ends.
 */
package app.core;

public class StrokeEvent {
}
