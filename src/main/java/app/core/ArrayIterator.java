/*
 * Iterates the elements of an array in index order. remove is not supported.
 */
package app.core;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Iterates an array in index order; the no-argument constructor leaves array null, so it must be
 * set before hasNext or next is called. next advances index before reading, and when the read runs
 * past the end it steps index back and throws NoSuchElementException, so repeated calls stay at
 * the same position. remove always throws UnsupportedOperationException.
 */
public final class ArrayIterator implements Iterator {
    public Object[] array;
    public int index;

    public ArrayIterator() {
    }

    public ArrayIterator(Object[] array) {
        this.array = array;
    }

    @Override
    public final boolean hasNext() {
        return this.index < this.array.length;
    }

    @Override
    public final Object next() {
        try {
            Object[] array = this.array;
            int i = this.index;
            this.index = i + 1;
            return array[i];
        } catch (ArrayIndexOutOfBoundsException e) {
            this.index--;
            throw new NoSuchElementException(e.getMessage());
        }
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
}
