/*
 * Wraps a Class as a ClassProvider. Equality and hashCode follow the wrapped class, and toString
 * adds a fixed note.
 */
package app.core;

import java.util.Objects;

public final class ClassKey implements ClassProvider {
    public Class<?> type;

    public @Override Class<?> getTargetClass() {
        return type;
    }

    public @Override String toString() {
        return type + " (Kotlin reflection is not available)";
    }

    public @Override int hashCode() {
        return type.hashCode();
    }

    public @Override boolean equals(Object other) {
        return other instanceof ClassKey && Objects.equals(type, ((ClassKey) other).type);
    }
}
