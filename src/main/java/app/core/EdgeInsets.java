/*
 * Holds four immutable integer insets with value equality; the factory shares one zero instance.
 */
package app.core;

/** Immutable padding quad (left, top, right, bottom) applied to a view's content edges. */
public final class EdgeInsets {
    /** Shared all-zero instance. */
    public static final EdgeInsets EMPTY = new EdgeInsets(0, 0, 0, 0);

    public final int left, top, right, bottom;

    public EdgeInsets(int l, int t, int r, int b) {
        left = l;
        top = t;
        right = r;
        bottom = b;
    }

    /**
     * All-zero input returns the shared EMPTY, so callers never allocate for no padding; the
     * constructor always allocates.
     */
    public static EdgeInsets of(int l, int t, int r, int b) {
        return l != 0 || t != 0 || r != 0 || b != 0 ? new EdgeInsets(l, t, r, b) : EMPTY;
    }

    @Override
    public final boolean equals(Object o) {
        return this == o || o != null && getClass() == o.getClass() && bottom == ((EdgeInsets) o).bottom && left == ((EdgeInsets) o).left && right == ((EdgeInsets) o).right && top == ((EdgeInsets) o).top;
    }

    @Override
    public final int hashCode() {
        // Example: (1, 2, 3, 4) hashes to ((1*31+2)*31+3)*31+4 = 31810.
        return ((left * 31 + top) * 31 + right) * 31 + bottom;
    }

    @Override
    public final String toString() {
        return "Insets{left=" + left + ", top=" + top + ", right=" + right + ", bottom=" + bottom + "}";
    }
}
