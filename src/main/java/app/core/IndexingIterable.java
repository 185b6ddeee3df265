/*
 * Iterable pairing each element that source's iterator yields with its position.
 */
package app.core;

import java.util.Iterator;

public final class IndexingIterable implements Iterable {
    public final byte kind;
    public IteratorSupplier source;

    public IndexingIterable(byte kind) {
        this.kind = kind;
    }

    @Override
    public final Iterator iterator() {
        return new IndexingIterator(this.source.get());
    }
}
