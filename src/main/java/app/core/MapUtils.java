/*
 * Map helpers: capacities for an expected size, maps built from pairs, and lookups that require
 * the key to be present.
 */
package app.core;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.NoSuchElementException;

public final class MapUtils {
    private MapUtils() {
    }

    /** A HashMap capacity that holds expectedSize entries without rehashing. */
    public static int mapCapacity(int expectedSize) {
        if (expectedSize < 0) {
            return expectedSize;
        }
        if (expectedSize < 3) {
            return expectedSize + 1;
        }
        if (expectedSize < 1073741824) {
            return (int) ((expectedSize / 0.75f) + 1.0f);
        }
        return Integer.MAX_VALUE;
    }

    /** A read-only map of the pairs, first to second, in the given order. */
    public static Map mapOf(Pair... pairs) {
        if (pairs.length == 0) {
            return Collections.emptyMap();
        }
        return Collections.unmodifiableMap(toMap(pairs));
    }

    public static LinkedHashMap linkedMapOf(Pair... pairs) {
        return toMap(pairs);
    }

    public static LinkedHashMap toMap(Pair... pairs) {
        LinkedHashMap map = new LinkedHashMap(mapCapacity(pairs.length));
        for (Pair pair : pairs) {
            map.put(pair.first, pair.second);
        }
        return map;
    }

    /** The value under key; a key that is absent throws NoSuchElementException. */
    public static Object getValue(Map map, Object key) {
        Object value = map.get(key);
        if (value == null && !map.containsKey(key)) {
            throw new NoSuchElementException("Key " + key + " is missing in the map.");
        }
        return value;
    }

    public static Object getOrThrow(Map map, Object key) {
        return getValue(map, key);
    }

    /** The value under key; a missing or null value throws IllegalStateException naming the key. */
    public static Object getRequired(Map map, Object key) {
        Object value = map.get(key);
        if (value == null) {
            throw new IllegalStateException("Missing " + key);
        }
        return value;
    }
}
