/*
 * Builds a table from each Lifecycle.Event ordinal to a branch number from 1 to 7. Events not
 * listed keep the default 0.
 */
package app.core;

import androidx.lifecycle.Lifecycle;

/** Maps each lifecycle event to its branch index in switch statements. */
public abstract class LifecycleEventMap {
    public static final int[] EVENT_SWITCH_MAP;

    static {
        // Each store is guarded by its own NoSuchFieldError catch, so a constant missing at run
        // time leaves only that slot at 0.
        int[] branches = new int[Lifecycle.Event.values().length];
        try {
            branches[Lifecycle.Event.ON_CREATE.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {}
        try {
            branches[Lifecycle.Event.ON_STOP.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {}
        try {
            branches[Lifecycle.Event.ON_START.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {}
        try {
            branches[Lifecycle.Event.ON_PAUSE.ordinal()] = 4;
        } catch (NoSuchFieldError ignored) {}
        try {
            branches[Lifecycle.Event.ON_RESUME.ordinal()] = 5;
        } catch (NoSuchFieldError ignored) {}
        try {
            branches[Lifecycle.Event.ON_DESTROY.ordinal()] = 6;
        } catch (NoSuchFieldError ignored) {}
        try {
            branches[Lifecycle.Event.ON_ANY.ordinal()] = 7;
        } catch (NoSuchFieldError ignored) {}
        EVENT_SWITCH_MAP = branches;
    }
}
