/*
 * An insertion-ordered map kept in two parallel lists. Once readOnly is set, every change throws
 * UnsupportedOperationException.
 */
package app.core;

import java.util.ArrayList;

/**
 * Keeps entry i as keys[i] and values[i], with size equal to the length of both lists; put,
 * removeAt and clear change the two lists together to hold that rule. put finds a key by a linear
 * equals search that allows null: an existing key keeps its position and its old value is
 * returned, otherwise both are appended and size grows. For example, put(a,1), put(b,2), put(a,3)
 * leaves keys [a, b], values [3, 2] and size 2, and the last call returns 1. Each change checks
 * readOnly first, so a refused call alters nothing.
 */
public final class BackingMap {
    public final ArrayList keys = new ArrayList();
    public final ArrayList values = new ArrayList();
    public int size;
    public boolean readOnly;

    public final void checkIsMutable() {
        if (this.readOnly) {
            throw new UnsupportedOperationException();
        }
    }

    public final void checkMutable() {
        checkIsMutable();
    }

    /** Stores value under key, replacing an earlier value, and returns the earlier one. */
    public final Object put(Object key, Object value) {
        checkIsMutable();
        int index = this.keys.indexOf(key);
        if (index >= 0) {
            return this.values.set(index, value);
        }
        this.keys.add(key);
        this.values.add(value);
        this.size++;
        return null;
    }

    public final boolean containsKey(Object key) {
        return this.keys.contains(key);
    }

    public final boolean containsValue(Object value) {
        return this.values.contains(value);
    }

    public final int indexOfValue(Object value) {
        return this.values.indexOf(value);
    }

    public final boolean isEmpty() {
        return this.size == 0;
    }

    public final void removeAt(int index) {
        checkIsMutable();
        this.keys.remove(index);
        this.values.remove(index);
        this.size--;
    }

    public final void clear() {
        checkIsMutable();
        this.keys.clear();
        this.values.clear();
        this.size = 0;
    }
}
