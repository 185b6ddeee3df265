/*
 * Joins the items of a collection into one string with a separator (CrashStateStore writes its
 * crash times this way). prefix null means none; the last argument is kept for the callers' form.
 */
package app.core;

public final class CollectionFormat {
    private CollectionFormat() {
    }

    public static String join(Iterable items, String separator, String prefix, int unused) {
        StringBuilder out = new StringBuilder(prefix == null ? "" : prefix);
        boolean first = true;
        for (Object item : items) {
            if (!first) {
                out.append(separator);
            }
            out.append(item);
            first = false;
        }
        return out.toString();
    }
}
