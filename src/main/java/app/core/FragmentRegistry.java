/*
 * A fragment registry as FragmentStateSaver writes it out: the records of its fragments, the back
 * stack and its counter, back stacks saved by name, launched fragment requests and fragment
 * results (each kept as a Bundle), plus the pending operations and effect controllers that are
 * settled before saving. stateSaved is set once the state has been saved.
 */
package app.core;

import android.os.Bundle;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public class FragmentRegistry {
    public final FragmentRecords records = new FragmentRecords();
    public final ArrayList<Runnable> pendingActions = new ArrayList<>();
    public final HashSet<EffectController> controllers = new HashSet<>();
    public ArrayList backStack;
    public final AtomicInteger backStackIndex = new AtomicInteger();
    public final HashMap<String, Bundle> savedBackStacks = new HashMap<>();
    public final ArrayDeque<Bundle> launchedFragments = new ArrayDeque<>();
    public final HashMap<String, Bundle> results = new HashMap<>();
    public boolean stateSaved;

    public final Set<EffectController> effectControllers() {
        return controllers;
    }

    /**
     * Runs and clears the pending operations. Without allowStateLoss this is refused once the
     * state has been saved.
     */
    public final void executePending(boolean allowStateLoss) {
        if (!allowStateLoss && stateSaved) {
            throw new IllegalStateException("Can not perform this action after onSaveInstanceState");
        }
        ArrayList<Runnable> actions = new ArrayList<>(pendingActions);
        pendingActions.clear();
        for (Runnable action : actions) {
            action.run();
        }
    }
}
