/*
 * Iterates chars from current up to last inclusive and boxes each one as a Character. hasRemaining
 * must be set to true for a non-empty range, because every field starts false.
 */
package app.core;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class CharRangeIterator implements Iterator {
    public boolean stepOne;
    public int last;
    public boolean hasRemaining;
    public int current;

    @Override
    public final Object next() {
        return Character.valueOf(nextChar());
    }

    @Override
    public final boolean hasNext() {
        return hasRemaining;
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    /**
     * Example: current 'a', last 'c' and stepOne true yield a, b, c. Reaching last clears
     * hasRemaining, and any further call throws NoSuchElementException.
     */
    public final char nextChar() {
        int value = current;
        if (value == last) {
            if (hasRemaining) {
                hasRemaining = false;
            } else {
                throw new NoSuchElementException();
            }
        } else {
            current = value + (stepOne ? 1 : 0);
        }
        return (char) value;
    }
}
