/*
 * One element of an indexed walk: its position and its value.
 */
package app.core;

public final class IndexedEntry {
    public final int index;
    public final Object value;

    public IndexedEntry(int index, Object value) {
        this.index = index;
        this.value = value;
    }
}
