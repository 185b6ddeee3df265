/*
 * An insertion-ordered set of PIDs kept as the keys of a BackingMap. Once the map is made read-only,
 * adding or removing throws UnsupportedOperationException. EMPTY is the shared read-only empty set.
 */
package app.core;

import java.util.AbstractSet;
import java.util.Iterator;

public final class PidSet extends AbstractSet {
    public static final PidSet EMPTY = new PidSet();

    static {
        EMPTY.backing.readOnly = true;
    }

    public final BackingMap backing = new BackingMap();

    @Override
    public final boolean add(Object element) {
        backing.checkIsMutable();
        if (backing.containsKey(element)) {
            return false;
        }
        backing.put(element, null);
        return true;
    }

    @Override
    public final boolean contains(Object element) {
        return backing.containsKey(element);
    }

    @Override
    public final Iterator iterator() {
        return new MapIterator(backing, (byte) 0);
    }

    @Override
    public final int size() {
        return backing.size;
    }
}
