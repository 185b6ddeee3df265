/*
 * Walks a BackingMap in insertion order: kind 2 yields values, any other kind yields keys.
 * remove drops the entry last returned.
 */
package app.core;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Keeps a cursor into the map's parallel keys and values lists; lastIndex is -1 until next runs
 * and again after each remove, so every remove needs its own next.
 */
public final class MapIterator implements Iterator {
    public final BackingMap map;
    public final byte kind;
    public int index;
    public int lastIndex = -1;

    public MapIterator(BackingMap map, byte kind) {
        this.map = map;
        this.kind = kind;
    }

    @Override
    public final boolean hasNext() {
        return this.index < this.map.size;
    }

    @Override
    public final Object next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        this.lastIndex = this.index++;
        return (this.kind == 2 ? this.map.values : this.map.keys).get(this.lastIndex);
    }

    @Override
    public final void remove() {
        if (this.lastIndex < 0) {
            throw new IllegalStateException("Call next() before removing element from the iterator.");
        }
        this.map.removeAt(this.lastIndex);
        // The cursor returns to the removed position so that the entry now sitting there is read
        // next; for example, after next returned index 2, remove sets index back to 2.
        this.index = this.lastIndex;
        this.lastIndex = -1;
    }
}
