/*
 * A shared empty LineList whose iterator is EmptyIterator.INSTANCE and whose inner list is the
 * instance itself.
 */
package app.core;

import java.util.Collections;
import java.util.Iterator;

public final class EmptyIterable implements LineList, NestedHolder {
    public static final EmptyIterable INSTANCE = new EmptyIterable();

    @Override
    public final LineList getInner() {
        return INSTANCE;
    }

    @Override
    public final Iterator iterator() {
        return Collections.emptyIterator();
    }
}
