package app.core;

import java.lang.invoke.VarHandle;
import java.util.Iterator;

public final class CharRange implements Iterable {

    public char start;
    public char end;
    public boolean inclusive;

    public CharRange(char start, char end) {
        this.start = start;
        this.end = (char) ErrorWrapper.advance(start, end, 1);
        this.inclusive = true;
    }

    @Override
    public final String toString() {
        return ((char) this.start) + ".." + ((char) this.end);
    }

    @Override
    public final Iterator iterator() {
        char start = this.start;
        char end = this.end;
        int step = this.inclusive ? 1 : 0;
        CharRangeIterator it = new CharRangeIterator();
        it.stepOne = step != 0;
        it.last = end;
        boolean hasNext = false;
        if (step > 0 ? Character.compare(start, end) <= 0 : Character.compare(start, end) >= 0) {
            hasNext = true;
        }
        it.hasRemaining = hasNext;
        it.current = !hasNext ? (int) end : (int) start;
        VarHandle.storeStoreFence();
        return it;
    }

    @Override
    public final boolean equals(Object other) {
        char end = this.end;
        char start = this.start;
        if (other instanceof CharRange) {
            // Two empty ranges are equal regardless of their bounds.
            if (Character.compare(start, end) > 0) {
                CharRange range = (CharRange) other;
                if (Character.compare(range.start, range.end) > 0) {
                    return true;
                }
            }
            CharRange range = (CharRange) other;
            return start == range.start && end == range.end;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        char start = this.start;
        char end = this.end;
        if (Character.compare(start, end) > 0) {
            return -1;
        }
        return start * 31 + end;
    }

    static {
        new CharRange('\u0001', '\u0000');
    }
}
