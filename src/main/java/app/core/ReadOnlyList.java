/*
 * A read-only List whose size is getGroupCount; every mutator throws
 * UnsupportedOperationException.
 */
package app.core;

import java.util.AbstractList;

public abstract class ReadOnlyList extends AbstractList {
    public ReadOnlyList(int unused) {
    }

    public abstract int getGroupCount();

    @Override
    public final int size() {
        return getGroupCount();
    }
}
