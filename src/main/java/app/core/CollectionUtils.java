/*
 * List helpers over iterables: copies, distinct, chunks, sorting, single and last elements, and
 * joining to a string. joinToString and join take a mask whose set bits mean "use the default"
 * for the matching argument: bit 1 the separator (", "), bit 32 the transform.
 */
package app.core;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;

public final class CollectionUtils {
    private CollectionUtils() {
    }

    public static int size(Iterable iterable) {
        return CollectionHelper.collectionSizeOrDefault(iterable, 10);
    }

    public static List toList(Iterable iterable) {
        ArrayList list = new ArrayList(size(iterable));
        for (Object item : iterable) list.add(item);
        return list;
    }

    public static int[] toIntArray(Object collection) {
        int[] result = new int[((Collection) collection).size()];
        int i = 0;
        for (Object value : (Collection) collection) result[i++] = (Integer) value;
        return result;
    }

    /** Elements in first-seen order with duplicates dropped. */
    public static List distinct(Iterable iterable) {
        return new ArrayList(new LinkedHashSet(toList(iterable)));
    }

    /** Consecutive lists of size elements; the last may be shorter. */
    public static ArrayList chunked(int size, Iterable iterable) {
        if (size <= 0) throw new IllegalArgumentException("size " + size + " must be greater than zero.");
        ArrayList chunks = new ArrayList();
        ArrayList chunk = null;
        for (Object item : iterable) {
            if (chunk == null || chunk.size() == size) {
                chunk = new ArrayList(size);
                chunks.add(chunk);
            }
            chunk.add(item);
        }
        return chunks;
    }

    public static List sortedWith(Iterable iterable, Comparator comparator) {
        List list = toList(iterable);
        list.sort(comparator);
        return list;
    }

    /** The only element, or null when there are none or several. */
    public static Object singleOrNull(Iterable iterable) {
        Iterator it = iterable.iterator();
        if (!it.hasNext()) return null;
        Object single = it.next();
        return it.hasNext() ? null : single;
    }

    public static Object firstOrNull(List list) {
        return list.isEmpty() ? null : list.get(0);
    }

    public static Object lastOrNull(List list) {
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }

    public static String joinToString(Iterable iterable, CharSequence separator, Object transform, int defaults) {
        if ((defaults & 1) != 0 || separator == null) separator = ", ";
        if ((defaults & 32) != 0) transform = null;
        StringBuilder sb = new StringBuilder();
        int count = 0;
        for (Object item : iterable) {
            if (count++ > 0) sb.append(separator);
            sb.append(transform != null ? String.valueOf(((BundleCallback) transform).invoke(item)) : String.valueOf(item));
        }
        return sb.toString();
    }

    public static String join(Iterable iterable, CharSequence separator, Object transform, int defaults) {
        return joinToString(iterable, separator, transform, defaults);
    }
}
