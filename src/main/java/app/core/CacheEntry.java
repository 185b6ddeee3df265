/*
 * One key and value in an AbstractCache, linked to its neighbours.
 */
package app.core;

public final class CacheEntry {
    public final Object key;
    public final Object value;
    public CacheEntry next;
    public CacheEntry previous;

    public CacheEntry(Object key, Object value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public final String toString() {
        return this.key + "=" + this.value;
    }
}
