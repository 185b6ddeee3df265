/*
 * Null-safe equality: two nulls are equal, a null and a non-null are not, otherwise equals decides.
 */
package app.core;

public final class hj {
    private hj() {
    }

    public static boolean a(Object first, Object second) {
        return first == null ? second == null : first.equals(second);
    }
}
