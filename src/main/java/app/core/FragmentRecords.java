/*
 * The fragments a FragmentRegistry knows: active ones by id, saved snapshots by id, and the added
 * list (guarded by its own lock).
 */
package app.core;

import java.util.ArrayList;
import java.util.HashMap;

public final class FragmentRecords {
    public final HashMap active = new HashMap();
    public final HashMap<String, FragmentSnapshot> savedStates = new HashMap<>();
    public final ArrayList added = new ArrayList();
}
