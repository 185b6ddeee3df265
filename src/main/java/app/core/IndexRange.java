/*
 * A range of indices from first to last inclusive, walked by step. A range whose first is past
 * its last is empty.
 */
package app.core;

public final class IndexRange {
    /**
     * With first 1 past last 0 and a positive step, this range is empty.
     */
    public static final IndexRange EMPTY = new IndexRange(1, 0, 1);
    public final int first;
    public final int last;
    public final int step;

    public IndexRange(int first, int last, int step) {
        if (step == 0) {
            throw new IllegalArgumentException("Step must be non-zero.");
        }
        this.first = first;
        // last is stored as ErrorWrapper.advance returns it for first, last and step, not as
        // passed in.
        this.last = ErrorWrapper.advance(first, last, step);
        this.step = step;
    }

    @Override
    public final boolean equals(Object other) {
        if (!(other instanceof IndexRange)) {
            return false;
        }
        IndexRange range = (IndexRange) other;
        // All empty ranges are equal whatever their bounds, for example (1,0,1) and (5,2,1);
        // hashCode gives -1 for each of them to match.
        if (isEmpty() && range.isEmpty()) {
            return true;
        }
        return this.first == range.first && this.last == range.last && this.step == range.step;
    }

    public final boolean isEmpty() {
        // With a negative step the range counts down, so (0,5,-1) is empty.
        return this.step > 0 ? this.first > this.last : this.first < this.last;
    }

    @Override
    public final int hashCode() {
        return isEmpty() ? -1 : (this.first * 31 + this.last) * 31 + this.step;
    }

    @Override
    public final String toString() {
        // The step is left out, so (0,9,1) and (0,9,3) print alike.
        return this.first + ".." + this.last;
    }
}
