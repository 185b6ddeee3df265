/*
 * The lifecycle event a ResultCallback receives its result with (no member of it is read yet).
 */
package app.core;

public final class LifecycleEvent {
}
