/*
 * The loaders of a loader manager, by id.
 */
package app.core;

import android.util.SparseArray;

public class LoaderStore {
    public final SparseArray loaders = new SparseArray();
}
