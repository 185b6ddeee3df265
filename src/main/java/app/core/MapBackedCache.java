/*
 * Keeps a HashMap beside the base cache. get() answers from that map alone, while remove() drops
 * the key from both.
 */
package app.core;

import java.util.HashMap;

/**
 * A cache that additionally indexes its entries in a map for direct lookup.
 */
public final class MapBackedCache extends AbstractCache {
    public final HashMap cache = new HashMap<>();

    @Override
    public final CacheEntry get(Object key) {
        return (CacheEntry) cache.get(key);
    }

    @Override
    public final Object remove(Object key) {
        Object removed = super.remove(key);
        cache.remove(key);
        return removed;
    }
}
