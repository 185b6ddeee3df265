/*
 * Kind 0 skips the first remaining elements of inner and then yields the rest; any other kind
 * yields the elements of delegate unchanged.
 */
package app.core;

import java.util.Iterator;

/**
 * Kind 0 drops elements lazily: skip runs on the first hasNext or next rather than at
 * construction, and it counts remaining down to zero, so later calls skip nothing. Callers set
 * inner and remaining for kind 0, or delegate otherwise, before first use.
 */
public final class CountedIterator implements Iterator {
    public final byte kind;
    public Iterator inner;
    public int remaining;
    public Iterator delegate;

    public CountedIterator(byte kind) {
        this.kind = kind;
    }

    private void skip() {
        // Stops early when inner runs out; remaining 3 over two elements reads both, leaves
        // remaining 1, and hasNext then gives false.
        while (this.remaining > 0 && this.inner.hasNext()) {
            this.inner.next();
            this.remaining--;
        }
    }

    @Override
    public final boolean hasNext() {
        switch (this.kind) {
            case 0:
                skip();
                return this.inner.hasNext();
            default:
                return this.delegate.hasNext();
        }
    }

    @Override
    public final Object next() {
        switch (this.kind) {
            case 0:
                skip();
                return this.inner.next();
            default:
                return this.delegate.next();
        }
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
}
