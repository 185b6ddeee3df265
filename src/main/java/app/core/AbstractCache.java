/*
 * A linked list of key/value entries from head to tail. remove tells every registered
 * listener before the entry is unlinked, so walks in progress can step past it.
 */
package app.core;

import java.util.WeakHashMap;

public abstract class AbstractCache {
    public CacheEntry head;
    public CacheEntry tail;
    public int size;
    public final WeakHashMap listeners = new WeakHashMap();

    /** The entry whose key equals key, or null. */
    public CacheEntry get(Object key) {
        CacheEntry entry = this.head;
        while (entry != null && !entry.key.equals(key)) {
            entry = entry.next;
        }
        return entry;
    }

    /** Removes the entry under key and returns its value, or null when there is none. */
    public Object remove(Object key) {
        CacheEntry entry = get(key);
        if (entry == null) {
            return null;
        }
        this.size--;
        for (Object listener : this.listeners.keySet()) {
            ((EntryRemovalListener) listener).onEntryRemoved(entry);
        }
        if (entry.previous != null) {
            entry.previous.next = entry.next;
        } else {
            this.head = entry.next;
        }
        if (entry.next != null) {
            entry.next.previous = entry.previous;
        } else {
            this.tail = entry.previous;
        }
        entry.next = null;
        entry.previous = null;
        return entry.value;
    }
}
