/*
 * An array-backed list of values read and removed by position. size is the number of slots in
 * use.
 */
package app.core;

import java.util.Arrays;

public final class IndexedSource {
    public Object[] array = new Object[0];
    public int size;

    public final Object get(int index) {
        if (index < 0 || index >= this.size) {
            throw new IndexOutOfBoundsException("index: " + index + ", size: " + this.size);
        }
        return this.array[index];
    }

    public final Object getValue(int index) {
        return get(index);
    }

    public final Object valueAt(int index) {
        return get(index);
    }

    /** The first index holding a value equal to value, or -1. */
    public final int indexOf(Object value) {
        for (int i = 0; i < this.size; i++) {
            if (Equality.areEqual(this.array[i], value)) {
                return i;
            }
        }
        return -1;
    }

    public final boolean isEmpty() {
        return this.size <= 0;
    }

    /** Removes the value at index and moves the later values down by one. */
    public final Object removeAt(int index) {
        Object removed = get(index);
        System.arraycopy(this.array, index + 1, this.array, index, this.size - index - 1);
        this.size--;
        this.array[this.size] = null;
        return removed;
    }

    public final void clear() {
        Arrays.fill(this.array, 0, this.size, null);
        this.size = 0;
    }
}
