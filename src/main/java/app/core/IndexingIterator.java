/*
 * Wraps an iterator and yields IndexedEntry values counting from 0.
 */
package app.core;

import java.util.Iterator;

public final class IndexingIterator implements Iterator {
    public final Iterator source;
    public int index;

    public IndexingIterator(Iterator source) {
        this.source = source;
    }

    @Override
    public final boolean hasNext() {
        // Delegates to source; the position counter plays no part in when iteration ends.
        return this.source.hasNext();
    }

    @Override
    public final Object next() {
        // The position is read and advanced before source.next runs, so entries are numbered 0, 1,
        // 2 in the order they are yielded.
        int i = this.index;
        this.index = i + 1;
        return new IndexedEntry(i, this.source.next());
    }
}
