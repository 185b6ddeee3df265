/*
 * An immutable pair of two values, first and second. Equality and hashing follow both values.
 */
package app.core;

import java.io.Serializable;

/**
 * Holds two values set once at construction and never reassigned. equals matches them position by
 * position through Equality.areEqual, so (a, b) and (b, a) differ unless both values match, and
 * toString prints them as (first, second).
 */
public final class Pair implements Serializable {
    public final Object first;
    public final Object second;

    public Pair(Object first, Object second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof Pair)) {
            return false;
        }
        Pair pair = (Pair) other;
        return Equality.areEqual(this.first, pair.first) && Equality.areEqual(this.second, pair.second);
    }

    @Override
    public final int hashCode() {
        // A null value counts as 0, so (null, null) hashes to 0, and a pair whose first hashes to
        // 1 and second to 2 gives 1 * 31 + 2 = 33.
        return (this.first == null ? 0 : this.first.hashCode()) * 31 + (this.second == null ? 0 : this.second.hashCode());
    }

    @Override
    public final String toString() {
        return "(" + this.first + ", " + this.second + ')';
    }
}
