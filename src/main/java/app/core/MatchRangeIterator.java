/*
 * Lazily splits matcher.text into IndexRange pieces between separator matches. The state field is
 * -1 when the next piece is not yet computed, 1 when it waits in range, and 0 when iteration is
 * over. hasNext and next call advance only from state -1. A positive limit caps how many pieces
 * are produced, and the final piece runs from rangeStart to the end of the text.
 */
package app.core;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class MatchRangeIterator implements Iterator {
    public CharSequenceIterable matcher;
    public int state;
    public IndexRange range;
    public int rangeStart;
    public int searchIndex;
    public int matchCount;

    public final void advance() {
        CharSequence input = matcher.text;
        Pair match;
        // A searchIndex of -1 marks that the final piece has already been produced, so this call
        // only ends the iteration.
        if (searchIndex < 0) {
            state = 0;
            range = null;
            return;
        }
        int limit = matcher.limit;
        if (limit > 0) {
            matchCount++;
        }
        // With a limit of 2, the first call raises matchCount to 1 and splits at a match. The
        // second call reaches 2 and takes the rest of the text as the last piece.
        if ((limit > 0 && matchCount >= limit) || searchIndex > input.length()) {
            IndexRange r = IndexRange.EMPTY;
            int n = rangeStart;
            input.getClass();
            range = new IndexRange(n, input.length() - 1, 1);
            searchIndex = -1;
        } else {
            match = (Pair) matcher.separator.combine(input, searchIndex);
            if (match == null) {
                IndexRange r = IndexRange.EMPTY;
                int n = rangeStart;
                input.getClass();
                range = new IndexRange(n, input.length() - 1, 1);
                searchIndex = -1;
            } else {
                // match.first is the match start and match.second is the amount added to it to
                // find where the next piece begins. For "a,b" with a match at 1 of length 1, the
                // piece is 0 to 0, and rangeStart and searchIndex both become 2.
                int s = ((Number) match.first).intValue();
                int e = ((Number) match.second).intValue();
                IndexRange rangeObj;
                int n = rangeStart;
                // When s is Integer.MIN_VALUE, s - 1 would overflow, so EMPTY is used instead.
                if (s > Integer.MIN_VALUE) {
                    IndexRange r = IndexRange.EMPTY;
                    rangeObj = new IndexRange(n, s - 1, 1);
                } else {
                    rangeObj = IndexRange.EMPTY;
                }
                range = rangeObj;
                rangeStart = s + e;
                // an empty match moves on by one so the search cannot stall
                searchIndex = rangeStart + (e == 0 ? 1 : 0);
            }
        }
        state = 1;
    }

    @Override
    public final boolean hasNext() {
        if (state == -1) {
            advance();
        }
        return state == 1;
    }

    @Override
    public final Object next() {
        if (state == -1) {
            advance();
        }
        if (state == 0) {
            throw new NoSuchElementException();
        }
        IndexRange next = range;
        next.getClass();
        // Clearing range and going back to state -1 makes the next hasNext or next compute a fresh
        // piece.
        range = null;
        state = -1;
        return next;
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
}
