/*
 * Walks an ArrayMap in slot order: kind 0 yields map entries, any other kind yields keys. remove
 * drops the entry last returned.
 */
package app.core;

import java.util.AbstractMap;
import java.util.Iterator;
import java.util.NoSuchElementException;

public final class ValuesIterator implements Iterator {
    public final ArrayMap map;
    public final byte kind;
    /**
     * index is the next slot to read; lastIndex is the slot last returned, or -1 before next or
     * after remove.
     */
    public int index;
    public int lastIndex = -1;

    public ValuesIterator(ArrayMap map, byte kind) {
        this.map = map;
        this.kind = kind;
    }

    @Override
    public final boolean hasNext() {
        // count is read on each call, so a removal shortens the walk.
        return this.index < this.map.count;
    }

    @Override
    public final Object next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        int i = this.index++;
        this.lastIndex = i;
        switch (this.kind) {
            case 0:
                // The entry is an immutable snapshot, so setValue on it throws.
                return new AbstractMap.SimpleImmutableEntry(this.map.keys[i], this.map.values[i]);
            default:
                return this.map.keys[i];
        }
    }

    @Override
    public final void remove() {
        if (this.lastIndex < 0) {
            throw new IllegalStateException("Call next() before removing element from the iterator.");
        }
        this.map.removeAt(this.lastIndex);
        // index returns to the removed slot, so the next call reads that slot again instead of
        // moving past it.
        this.index = this.lastIndex;
        // A second remove without a next in between now throws.
        this.lastIndex = -1;
    }
}
