/*
 * Size helpers for iterables whose size may be unknown.
 */
package app.core;

import java.util.Collection;

public final class CollectionHelper {
    private CollectionHelper() {
    }

    /** The size of a Collection, or default for any other Iterable. */
    public static int collectionSizeOrDefault(Iterable iterable, int defaultSize) {
        return iterable instanceof Collection ? ((Collection) iterable).size() : defaultSize;
    }

    /** The size of a Collection, or 10 for any other Iterable. */
    public static int collectionSizeOrDefault(Iterable iterable) {
        return collectionSizeOrDefault(iterable, 10);
    }

    public static int sizeOf(Iterable iterable) {
        return collectionSizeOrDefault(iterable);
    }

    public static int size(Iterable iterable) {
        return collectionSizeOrDefault(iterable);
    }
}
