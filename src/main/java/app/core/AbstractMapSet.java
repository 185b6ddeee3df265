/*
 * A set view whose size comes from getSize.
 */
package app.core;

import java.util.AbstractSet;

public abstract class AbstractMapSet extends AbstractSet {
    public AbstractMapSet(int unused) {
    }

    public abstract int getSize();

    @Override
    public final int size() {
        return getSize();
    }
}
