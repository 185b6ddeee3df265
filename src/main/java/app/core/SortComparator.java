/*
 * Compares objects in a way chosen by kind. Kind 0 orders files by the integer that follows
 * "policy" in their names, kind 1 orders Pair pairs by second, kind 2 orders files by
 * name, kind 3 orders RowItemViews by index, and any other kind orders views by top edge. Every kind
 * except the view one goes through compareValues, which puts null first.
 */
package app.core;

import android.view.View;

import java.io.File;
import java.util.Comparator;

public final class SortComparator implements Comparator {
    public final byte kind;

    public SortComparator(byte kind) {
        this.kind = kind;
    }

    @Override
    public final int compare(Object a, Object o2) {
        switch (kind) {
            case 0:
                File file = (File) a;
                String name = file.getName();
                name.getClass();
                // The text that follows "policy" in the name must parse as an int,
                // or parseInt throws NumberFormatException. The order is numeric, so 3 sorts
                // before 12.
                Integer valueOf = Integer.parseInt(name.replaceFirst("^.*?policy", ""));
                String name2 = ((File) o2).getName();
                name2.getClass();
                return compareValues(valueOf, Integer.parseInt(name2.replaceFirst("^.*?policy", "")));
            case 1:
                Pair other = (Pair) a;
                Comparable c = (Comparable) other.second;
                return compareValues(c, (Comparable) ((Pair) o2).second);
            case 2:
                return compareValues(((File) a).getName(), ((File) o2).getName());
            case 3:
                return compareValues(((RowItemViews) a).index, ((RowItemViews) o2).index);
            default:
                View view = (View) a;
                // The result is negative when a's top edge is above o2's.
                return view.getTop() - ((View) o2).getTop();
        }
    }

    /** Orders by natural order, with null before any value. */
    public static int compareValues(Comparable a, Comparable b) {
        if (a == b) {
            return 0;
        }
        if (a == null) {
            return -1;
        }
        if (b == null) {
            return 1;
        }
        return a.compareTo(b);
    }
}
