/*
 * A list filled once and then marked read-only; add after that throws. EMPTY is the shared empty
 * read-only instance.
 */
package app.core;

import java.util.AbstractList;
import java.util.Arrays;

public final class FreezableList extends AbstractList {
    public static final FreezableList EMPTY;

    static {
        // EMPTY is built with zero capacity and frozen before it is published, so any add on the
        // shared instance throws from checkMutable.
        FreezableList empty = new FreezableList(0);
        empty.readOnly = true;
        EMPTY = empty;
    }

    public Object[] array;
    public int length;
    public boolean readOnly;

    public FreezableList(int capacity) {
        this.array = new Object[capacity];
    }

    /**
     * Only add calls this; get and size keep working after the list is frozen.
     */
    public final void checkMutable() {
        if (this.readOnly) {
            throw new UnsupportedOperationException();
        }
    }

    @Override
    public final boolean add(Object element) {
        checkMutable();
        if (this.length == this.array.length) {
            // Capacity doubles, with a floor of 4 so a zero-capacity list can still grow: 0 → 4 →
            // 8 → 16.
            this.array = Arrays.copyOf(this.array, Math.max(4, this.length * 2));
        }
        this.array[this.length++] = element;
        return true;
    }

    @Override
    public final Object get(int index) {
        // Checked against length rather than array.length, so the spare slots left by growth
        // cannot be read.
        if (index < 0 || index >= this.length) {
            throw new IndexOutOfBoundsException("index: " + index + ", size: " + this.length);
        }
        return this.array[index];
    }

    @Override
    public final int size() {
        return this.length;
    }
}
