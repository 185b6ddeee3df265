/*
 * Serializable holder for one boolean, printed as that boolean.
 */
package app.core;

import java.io.Serializable;

public final class SerializableFlag implements Serializable {
    public boolean enabled;
    public @Override String toString() {
        return String.valueOf(enabled);
    }
}
