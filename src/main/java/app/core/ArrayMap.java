/*
 * A map kept in two parallel arrays, keys and values, of which the first count slots are used.
 * Once readOnly is set, ensureMutable throws UnsupportedOperationException.
 */
package app.core;

import java.util.Collection;

public final class ArrayMap {
    public Object[] keys = new Object[0];
    public Object[] values = new Object[0];
    public int count;
    public boolean readOnly;

    public final void ensureMutable() {
        if (this.readOnly) {
            throw new UnsupportedOperationException();
        }
    }

    public final int indexOf(Object key) {
        for (int i = 0; i < this.count; i++) {
            if (Equality.areEqual(this.keys[i], key)) {
                return i;
            }
        }
        return -1;
    }

    public final boolean containsKey(Object key) {
        return indexOf(key) >= 0;
    }

    public final boolean isEmpty() {
        return this.count == 0;
    }

    /** True when every element is a Map.Entry whose key maps to an equal value here. */
    public final boolean containsAllElements(Collection elements) {
        for (Object element : elements) {
            if (!(element instanceof java.util.Map.Entry)) {
                return false;
            }
            java.util.Map.Entry entry = (java.util.Map.Entry) element;
            int index = indexOf(entry.getKey());
            if (index < 0 || !Equality.areEqual(this.values[index], entry.getValue())) {
                return false;
            }
        }
        return true;
    }

    public final void removeAt(int index) {
        ensureMutable();
        int tail = this.count - index - 1;
        System.arraycopy(this.keys, index + 1, this.keys, index, tail);
        System.arraycopy(this.values, index + 1, this.values, index, tail);
        this.count--;
        this.keys[this.count] = null;
        this.values[this.count] = null;
    }

    public final void clear() {
        ensureMutable();
        for (int i = 0; i < this.count; i++) {
            this.keys[i] = null;
            this.values[i] = null;
        }
        this.count = 0;
    }
}
