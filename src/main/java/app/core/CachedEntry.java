/*
 * Value holder whose equality, hash and text form cover all three fields.
 */
package app.core;

import java.util.Map;

/**
 * Cached state together with its bindings and the time of its last update in milliseconds.
 */
public final class CachedEntry {
    public final String state;
    public final Map bindings;
    public final long updatedAtMs;

    public CachedEntry(String state, Map bindings, long updatedAtMs) {
        this.state = state;
        this.bindings = bindings;
        this.updatedAtMs = updatedAtMs;
    }

    @Override
    public final boolean equals(Object o) {
        boolean result;
        if (this == o) {
            result = true;
        } else {
            if (o instanceof CachedEntry) {
                CachedEntry entry = (CachedEntry) o;
                // state and bindings are assumed non-null; a null in either makes equals or
                // hashCode throw.
                if (state.equals(entry.state) && bindings.equals(entry.bindings) && updatedAtMs == entry.updatedAtMs) {
                    result = true;
                } else {
                    result = false;
                }
            } else {
                result = false;
            }
        }
        return result;
    }

    @Override
    public final int hashCode() {
        // Combines the fields in declaration order with the factor 31, so entries that compare
        // equal also hash alike. The long timestamp is folded to an int through Long.hashCode.
        int result = state.hashCode();
        result = result * 31 + bindings.hashCode();
        result = result * 31;
        return result + Long.hashCode(updatedAtMs);
    }

    @Override
    public final String toString() {
        return "CachedEntry(state=" + state + ", bindings=" + bindings + ", updatedAtMs=" + updatedAtMs + ")";
    }
}
