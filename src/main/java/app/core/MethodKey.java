/*
 * Key pairing a type byte with a reflected Method. Equality and hashing use only the byte and the
 * method's name, so overloads with different parameter lists collapse to one key.
 */
package app.core;

import java.lang.reflect.Method;

public final class MethodKey {
    public byte type;
    public Method method;

    @Override
    public final boolean equals(Object o) {
        boolean result;
        if (this == o) {
            result = true;
        } else {
            if (o instanceof MethodKey) {
                MethodKey key = (MethodKey) o;
                if (type == key.type && method.getName().equals(key.method.getName())) {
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
        // method must be set before hashing. For example, type 2 gives 2 * 31 plus the name's
        // hash.
        int result = type;
        return result * 31 + method.getName().hashCode();
    }
}
