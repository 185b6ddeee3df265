/*
 * Walks an indexed collection by position and lets the element just returned be removed. The kind
 * byte picks how each element is read. The constructors record the source and its size up front.
 * next() advances index and arms canRemove, while remove() steps index back and shrinks size, so
 * iteration resumes at the element that moved into the freed slot.
 */
package app.core;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class IndexedIterator implements Iterator {
    /**
     * Element count taken at construction. Only remove() lowers it, so changes made to the source
     * from elsewhere are not seen here.
     */
    public int size;
    public int index;
    public boolean canRemove;
    public byte kind;
    public Object source;

    public IndexedIterator(int size) {
        this.size = size;
    }

    public IndexedIterator(IndexedSource elements, byte kind) {
        this(elements.size);
        this.kind = kind;
        // Both branches store the same source. The kind alone later decides whether next() reads
        // through get (0) or getValue (1).
        switch (kind) {
            default:
                this.source = elements;
                break;

            case 1:
                this.source = elements;
                break;
        }
    }

    public IndexedIterator(ArraySource elements) {
        this(elements.size);
        this.kind = 2;
        this.source = elements;
    }

    @Override
    public final boolean hasNext() {
        return index < size;
    }

    @Override
    public final Object next() {
        if (!hasNext()) throw new NoSuchElementException();

        int currentIndex = index;
        byte kind = this.kind;
        Object source = this.source;
        Object value;
        switch (kind) {
            default:
                value = ((ArraySource) source).items[currentIndex];
                break;

            case 0:
                value = ((IndexedSource) source).get(currentIndex);
                break;

            case 1:
                value = ((IndexedSource) source).getValue(currentIndex);
                break;
        }

        index++;
        canRemove = true;
        return value;
    }

    @Override
    public final void remove() {
        // Without a preceding next(), remove() only logs a warning and changes no state. canRemove
        // is cleared after each removal, so two removes in a row need a next() between them.
        if (canRemove) {
            // Pre-decrement points i at the element next() just returned. For example, after
            // reading index 2, index is 3 and i becomes 2, so the following next() reads whatever
            // moved into slot 2.
            int i = --index;
            byte kind = this.kind;
            Object source = this.source;
            switch (kind) {
                default:
                    ((ArraySource) source).removeAt(i);
                    break;

                case 0:
                    ((IndexedSource) source).removeAt(i);
                    break;

                case 1:
                    ((IndexedSource) source).removeAt(i);
                    break;
            }
            size--;
            canRemove = false;
        } else {
            Logger.warn("Call next() before removing an element.");
        }
    }
}
