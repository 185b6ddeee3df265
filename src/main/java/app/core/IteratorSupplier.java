/*
 * Supplies a fresh iterator over list on each call.
 */
package app.core;

import java.util.Iterator;
import java.util.List;

public final class IteratorSupplier {
    public final byte kind;
    public List list;

    public IteratorSupplier(byte kind) {
        this.kind = kind;
    }

    public final Iterator get() {
        return this.list.iterator();
    }
}
