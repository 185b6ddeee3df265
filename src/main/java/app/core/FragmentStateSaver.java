/*
 * Builds a Bundle of saved state for a host whose type is chosen by kind. Kind 1 and the default
 * delegate to the host. Kind 0 marks an activity's fragments as created, sends ON_STOP to its
 * fragment lifecycle and returns an empty bundle. Kind 2 serialises a fragment registry in a fixed
 * order: it runs pending operations and sets stateSaved, checks active and added fragments,
 * flattens each back stack entry into a BackStackSnapshot, then writes the summary, the results
 * and the per-fragment snapshots into one bundle.
 */
package app.core;

import android.os.Bundle;
import android.util.Log;

import androidx.activity.ComponentActivity;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.SavedStateHandle;
import androidx.savedstate.SavedStateRegistry;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public final class FragmentStateSaver implements SavedStateRegistry.SavedStateProvider {
    public final byte kind;
    /**
     * Cast in saveState to a type that depends on kind: SavedStateHandle by default,
     * ComponentActivity for 1, AppCompatActivity for 0 and FragmentRegistryImpl for 2.
     */
    public Object host;

    public FragmentStateSaver(byte kind) {
        this.kind = kind;
    }

    @Override
    public final Bundle saveState() {
        byte kind = this.kind;
        Object host = this.host;
        switch (kind) {
            default:
                return ((SavedStateHandle) host).savedStateProvider().saveState();

            case 1:
                Bundle results = new Bundle();
                ((ComponentActivity) host).getActivityResultRegistry().onSaveInstanceState(results);
                return results;

            case 0:
                AppCompatActivity activity = (AppCompatActivity) host;
                // The activity's own "android:support:lifecycle" provider does this; its members
                // are not reachable from here.
                return activity.getSavedStateRegistry().getSavedStateProvider("android:support:lifecycle").saveState();

            case 2:
                FragmentRegistry store = (FragmentRegistryImpl) host;
                Bundle bundle = new Bundle();

                Iterator iterator = store.effectControllers().iterator();
                if (iterator.hasNext()) {
                    EffectController controller = (EffectController) iterator.next();
                    controller.finish();
                    throw null;
                }

                // Runs pending operations with the flag true and marks the registry saved before
                // any record below is read.
                store.executePending(true);
                store.stateSaved = true;

                FragmentRecords records = store.records;

                HashMap hashMap = (HashMap) records.active;
                int size = hashMap.size();
                ArrayList arrayList = new ArrayList<>(size);
                Iterator iterator1 = hashMap.values().iterator();

                // Any fragment still active at this point is rejected.
                while (iterator1.hasNext()) {
                    if (iterator1.next() != null) {
                        Logger.error("Failure saving state: a fragment is still active");
                        return null;
                    }
                }

                records = store.records;
                Collection collection = ((HashMap) records.savedStates).values();

                // Copies the saved snapshots into a list. When there are none, the bundle is
                // returned with no "state" entry and the back stack is never read.
                ArrayList<FragmentSnapshot> fragmentStates = new ArrayList<>(collection);
                if (fragmentStates.isEmpty()) {
                    if (FragmentManager.isLoggingEnabled(2)) {
                        Log.v("FragmentManager", "saveAllState: no fragments!");
                    }

                    return bundle;
                }

                ArrayList addedFragments;
                records = store.records;
                // Reads the added list while holding its own lock. An empty list leaves aliases
                // null in the saved data.
                synchronized ((ArrayList) records.added) {
                    if (((ArrayList) records.added).isEmpty()) {
                        addedFragments = null;
                    } else {
                        size = ((ArrayList) records.added).size();
                        addedFragments = new ArrayList<>(size);
                        Iterator iterator2 = ((ArrayList) records.added).iterator();

                        // Any added fragment fails here.
                        if (iterator2.hasNext()) {
                            if (iterator2.next() == null) {
                                throw null;
                            }
                            throw new ClassCastException();
                        }
                    }
                }

                BackStackSnapshot[] backStackStates;
                ArrayList backStack = store.backStack;
                int count;
                // A null or empty back stack leaves entries null rather than an empty array.
                if (backStack != null && (count = backStack.size()) > 0) {
                    backStackStates = new BackStackSnapshot[count];

                    for (int i = 0; i < count; i++) {
                        BackStackEntry record = (BackStackEntry) store.backStack.get(i);

                        BackStackSnapshot state = new BackStackSnapshot();
                        int opCount = record.ops.size();
                        // Six ints per op: command, expanded flag as 0 or 1, then the enter, exit,
                        // pop-enter and pop-exit animations. For example, 3 ops give 18 ints, with
                        // the second op starting at index 6.
                        state.opData = new int[opCount * 6];
                        // An entry not marked for the back stack aborts the whole save with a
                        // warning and a null result.
                        if (!record.addToBackStack) {
                            Logger.warn("Not on back stack");
                            return null;
                        }

                        state.fragmentIds = new ArrayList<>(opCount);
                        state.oldStates = new int[opCount];
                        state.newStates = new int[opCount];

                        int index = 0;
                        for (int opIndex = 0; opIndex < opCount; opIndex++) {
                            FragmentOp op = (FragmentOp) record.ops.get(opIndex);
                            state.opData[index] = op.command;
                            // One null id is stored per op, keeping fragmentIds as long as the op
                            // count.
                            state.fragmentIds.add((String) null);

                            state.opData[index + 1] = op.fromExpanded ? 1 : 0;
                            state.opData[index + 2] = op.enterAnim;
                            state.opData[index + 3] = op.exitAnim;
                            state.opData[index + 4] = op.popEnterAnim;
                            state.opData[index + 5] = op.popExitAnim;
                            // Lifecycle states are stored as enum ordinals, so reordering that
                            // enum would change how saved values read back.
                            state.oldStates[opIndex] = op.oldState.ordinal();
                            state.newStates[opIndex] = op.newState.ordinal();

                            index += 6;
                        }

                        state.transition = record.transition;
                        state.name = record.name;
                        state.index = record.index;
                        state.titleRes = record.titleRes;
                        state.titleText = record.titleText;
                        state.shortTitleRes = record.shortTitleRes;
                        state.shortTitleText = record.shortTitleText;
                        state.sourceNames = record.sourceNames;
                        state.targetNames = record.targetNames;
                        state.reorderingAllowed = record.reorderingAllowed;
                        backStackStates[i] = state;
                        if (FragmentManager.isLoggingEnabled(2)) {
                            Log.v("FragmentManager", "saveAllState: adding back stack #" + i + ": " + store.backStack.get(i));
                        }
                    }
                } else {
                    backStackStates = null;
                }

                FragmentManagerSnapshot savedState = new FragmentManagerSnapshot();
                savedState.title = null;
                savedState.tokens = new ArrayList<>();
                savedState.alerts = new ArrayList<>();
                savedState.names = arrayList;
                savedState.aliases = addedFragments;
                savedState.entries = backStackStates;
                // flags records the current back stack counter. The keys of savedBackStacks
                // become tokens and its values become alerts.
                savedState.flags = store.backStackIndex.get();
                savedState.tokens.addAll(store.savedBackStacks.keySet());
                savedState.alerts.addAll(store.savedBackStacks.values());
                savedState.sessions = new ArrayList<>(store.launchedFragments);
                bundle.putParcelable("state", savedState);

                // Each result is stored under "result_" plus its key; for example, key "pick"
                // becomes "result_pick".
                for (String key : (Set<String>) store.results.keySet()) {
                    bundle.putBundle("result_" + key, (Bundle) store.results.get(key));
                }

                // Each snapshot gets its own nested bundle under "fragment_" plus its id, holding
                // the snapshot under "state".
                for (FragmentSnapshot snapshot : fragmentStates) {
                    Bundle fragmentBundle = new Bundle();
                    fragmentBundle.putParcelable("state", snapshot);
                    bundle.putBundle("fragment_" + snapshot.id, fragmentBundle);
                }

                return bundle;
        }
    }
}
