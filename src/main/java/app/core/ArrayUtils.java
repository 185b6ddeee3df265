/*
 * Array helpers: a bounds-checked read that gives null outside the array, and the non-null
 * elements of an array as a new list.
 */
package app.core;

import java.util.ArrayList;

public final class ArrayUtils {
    private ArrayUtils() {
    }

    public static Object getOrNull(Object[] array, int index) {
        return index >= 0 && index < array.length ? array[index] : null;
    }

    public static ArrayList listOfNonNull(Object[] array) {
        ArrayList list = new ArrayList();
        for (Object element : array) {
            if (element != null) {
                list.add(element);
            }
        }
        return list;
    }
}
