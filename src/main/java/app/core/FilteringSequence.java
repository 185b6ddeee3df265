/*
 * The elements of source for which predicate gives sendWhen, in order. For example, with the
 * null test as predicate and sendWhen false it keeps the non-null elements.
 */
package app.core;

import java.util.ArrayList;
import java.util.Iterator;

public final class FilteringSequence implements LineList {
    public final Iterable source;
    public final boolean sendWhen;
    public final BundleCallback predicate;

    public FilteringSequence(Iterable source, boolean sendWhen, BundleCallback predicate) {
        this.source = source;
        this.sendWhen = sendWhen;
        this.predicate = predicate;
    }

    @Override
    public final Iterator iterator() {
        ArrayList kept = new ArrayList();
        for (Object item : source) {
            if ((Boolean) predicate.invoke(item) == sendWhen) {
                kept.add(item);
            }
        }
        return kept.iterator();
    }
}
