/*
 * Compares objects in a way chosen by kind. Kind 0 orders files by the integer that follows
 * "policy" in their names, kind 1 orders NamedResolver pairs by second, kind 2 orders files by
 * name, kind 3 orders RowEntry by key, and any other kind orders views by top edge. Every kind
 * except the view one goes through DexKitFactory.compareValues.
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
                // The text that NumberParser.textAfter returns for "policy" must parse as an int,
                // or parseInt throws NumberFormatException. The order is numeric, so 3 sorts
                // before 12.
                Integer valueOf = Integer.parseInt(NumberParser.textAfter(name, "policy"));
                String name2 = ((File) o2).getName();
                name2.getClass();
                return DexKitFactory.compareValues(valueOf, Integer.parseInt(NumberParser.textAfter(name2, "policy")));
            case 1:
                NamedResolver other = (NamedResolver) a;
                Comparable c = (Comparable) other.second;
                return DexKitFactory.compareValues(c, (Comparable) ((NamedResolver) o2).second);
            case 2:
                return DexKitFactory.compareValues(((File) a).getName(), ((File) o2).getName());
            case 3:
                return DexKitFactory.compareValues(((RowEntry) a).key, ((RowEntry) o2).key);
            default:
                View view = (View) a;
                // The result is negative when a's top edge is above o2's.
                return view.getTop() - ((View) o2).getTop();
        }
    }
}
