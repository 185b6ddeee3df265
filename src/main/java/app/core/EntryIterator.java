/*
 * Iterates an EnumEntryList in declared order. remove is not supported.
 */
package app.core;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class EntryIterator implements Iterator {
    public final EnumEntryList entries;
    /**
     * The position of the next element to return. It starts at 0 and grows by one with each next
     * call.
     */
    public int index;

    public EntryIterator(EnumEntryList entries) {
        this.entries = entries;
    }

    @Override
    public final boolean hasNext() {
        // True while index is below the array length. For DisplayItem's nine constants this holds
        // for indexes 0 through 8.
        return index < entries.values.length;
    }

    @Override
    public final Object next() {
        if (!hasNext()) throw new NoSuchElementException();
        // Returns the element at index, then moves index past it.
        return entries.values[index++];
    }
}
