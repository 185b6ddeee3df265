/*
 * Walks an IndexRange from first to last by step; next holds the value still to be returned and
 * hasNext turns false once last has been returned. Callers advance it by hand.
 */
package app.core;

public final class IntRangeIterator {
    public final int step;
    public final int last;
    public boolean hasNext;
    public int next;

    public IntRangeIterator(IndexRange range) {
        this.step = range.step;
        this.last = range.last;
        this.hasNext = step > 0 ? range.first <= range.last : range.first >= range.last;
        this.next = this.hasNext ? range.first : range.last;
    }
}
