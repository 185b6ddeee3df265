/*
 * Iterable over a character sequence that creates a new MatchRangeIterator on each iterator() call
 * and shares the text, a byte value and a Combiner with it.
 */
package app.core;

import java.lang.invoke.VarHandle;
import java.util.Iterator;
import java.util.Objects;

public final class CharSequenceIterable implements LineList {
    public final CharSequence text;
    public final byte limit;
    public final Combiner separator;

    public CharSequenceIterable(CharSequence charSequence, int i, Combiner combiner) {
        Objects.requireNonNull(charSequence);
        this.text = charSequence;
        // Narrowing to byte wraps values outside -128..127.
        this.limit = (byte) i;
        this.separator = combiner;
    }

    @Override
    public final Iterator iterator() {
        MatchRangeIterator matchRangeIterator = new MatchRangeIterator();
        matchRangeIterator.matcher = this;
        matchRangeIterator.state = -1;
        // Both indices start at 0, clamped to the text bounds
        matchRangeIterator.searchIndex = matchRangeIterator.rangeStart = ErrorWrapper.clamp(0, 0, this.text.length());
        // The fence orders the field writes above before the iterator is handed out.
        VarHandle.storeStoreFence();
        return matchRangeIterator;
    }
}
