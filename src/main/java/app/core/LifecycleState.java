/*
 * Lifecycle stages in declared order, from DESTROYED through RESUMED, so ordinal comparisons
 * follow that order.
 */
package app.core;

public enum LifecycleState {
    DESTROYED,
    INITIALIZED,
    CREATED,
    STARTED,
    RESUMED;

}
