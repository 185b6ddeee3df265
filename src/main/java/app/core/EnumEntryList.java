/*
 * The read-only list of an enum's constants, in declared order.
 */
package app.core;

import java.util.AbstractList;
import java.util.RandomAccess;

/**
 * Wraps the given array directly, such as the values() array that DisplayItem.ENTRIES is built
 * from.
 */
public final class EnumEntryList extends AbstractList implements RandomAccess {
    public final Object[] values;

    public EnumEntryList(Object[] values) {
        this.values = values;
    }

    /**
     * Gives the same count as size.
     */
    public final int getSize() {
        return values.length;
    }

    @Override
    public final int size() {
        return values.length;
    }

    @Override
    public final Object get(int index) {
        // An index outside 0 to length minus 1 throws the array's ArrayIndexOutOfBoundsException.
        return values[index];
    }
}
