/*
 * Pairs a LineList with a non-negative count. Iteration hands the source iterator and the count to
 * a CountedIterator, and getInner returns a sequence counting one more.
 */
package app.core;

import java.lang.invoke.VarHandle;
import java.util.Iterator;

public final class CountedSequence implements LineList, NestedHolder {
    public final int count;
    public final LineList source;

    public CountedSequence(LineList source, int count) {
        if (count < 0) {
            throw new IllegalArgumentException(("count must be non-negative, but was " + count + '.').toString());
        }
        this.source = source;
        this.count = count;
    }

    @Override
    public final LineList getInner() {
        // For count 5 this gives a sequence over the same source with count 6. At
        // Integer.MAX_VALUE the sum wraps negative.
        int i = this.count + 1;
        // on overflow, wrap this sequence instead of growing the count
        if (i < 0) {
            return new CountedSequence(this, 1);
        }
        return new CountedSequence(this.source, i);
    }

    @Override
    public final Iterator iterator() {
        CountedIterator iter = new CountedIterator((byte) 0);
        iter.inner = this.source.iterator();
        iter.remaining = this.count;
        VarHandle.storeStoreFence();
        return (Iterator) iter;
    }
}
