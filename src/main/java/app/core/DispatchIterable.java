/*
 * Picks its behaviour from the kind byte fixed at construction. Kind 0 calls a TaskCallable source
 * and wraps the returned iterator in a CountedIterator, and any other kind delegates to a
 * CharSequenceIterable source.
 */
package app.core;

import java.util.Iterator;

public final class DispatchIterable implements Iterable {
    public final byte kind;
    /**
     * Must be set, and be of the type that kind expects, before iterator() runs, or the cast
     * fails.
     */
    public Object source;

    public DispatchIterable(byte b) {
        this.kind = b;
    }

    @Override
    public final Iterator iterator() {
        switch (this.kind) {
            case 0:
                Object object = ((TaskCallable) this.source).call();
                // Throws NullPointerException if the callable returned null, before any wrapping
                // happens.
                object.getClass();
                CountedIterator counted;
                counted = new CountedIterator((byte) 1);
                counted.delegate = (Iterator) object;
                return counted;
            default:
                return ((CharSequenceIterable) this.source).iterator();
        }
    }
}
