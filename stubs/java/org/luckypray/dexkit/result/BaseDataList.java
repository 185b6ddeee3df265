/*
 * Stand-in for the DexKit library: BaseDataList, a list of results; singleOrNull() is the first or
 * null (this stand-in does not check that it is the only one), firstOrNull(predicate) the first the
 * predicate answers Boolean.TRUE for, or null.
 */
package org.luckypray.dexkit.result;

import app.core.BundleCallback;

import java.util.ArrayList;

public class BaseDataList<T> extends ArrayList<T> {

    public T singleOrNull() {
        return isEmpty() ? null : get(0);
    }

    public T firstOrNull(BundleCallback predicate) {
        for (T item : this) {
            if (Boolean.TRUE.equals(predicate.invoke(item))) {
                return item;
            }
        }
        return null;
    }
}
