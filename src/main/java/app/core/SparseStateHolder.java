/*
 * Plain data holder for a presenter, a SparseArray and two int indices.
 */
package app.core;

import android.util.SparseArray;

public final class SparseStateHolder {
    public int firstIndex;
    public Presenter presenter;
    public SparseArray states;
    public int lastIndex;

}
