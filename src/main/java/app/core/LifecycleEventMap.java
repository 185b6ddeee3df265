/*
 * Builds a table from each LifecycleEvent ordinal to a branch number from 1 to 7. Events not
 * listed keep the default 0.
 */
package app.core;

/** Maps each lifecycle event to its branch index in switch statements. */
public abstract class LifecycleEventMap {
    public static final int[] EVENT_SWITCH_MAP;

    static {
        // Each store is guarded by its own NoSuchFieldError catch, so a constant missing at run
        // time leaves only that slot at 0.
        int[] branches = new int[LifecycleEvent.values().length];
        try {
            branches[LifecycleEvent.ON_CREATE.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {}
        try {
            branches[LifecycleEvent.ON_STOP.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {}
        try {
            branches[LifecycleEvent.ON_START.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {}
        try {
            branches[LifecycleEvent.ON_PAUSE.ordinal()] = 4;
        } catch (NoSuchFieldError ignored) {}
        try {
            branches[LifecycleEvent.ON_RESUME.ordinal()] = 5;
        } catch (NoSuchFieldError ignored) {}
        try {
            branches[LifecycleEvent.ON_DESTROY.ordinal()] = 6;
        } catch (NoSuchFieldError ignored) {}
        try {
            branches[LifecycleEvent.ON_ANY.ordinal()] = 7;
        } catch (NoSuchFieldError ignored) {}
        EVENT_SWITCH_MAP = branches;
    }
}
