/*
 * Told about each entry an AbstractCache removes, before the entry is unlinked.
 */
package app.core;

public abstract class EntryRemovalListener {
    public abstract void onEntryRemoved(CacheEntry entry);
}
