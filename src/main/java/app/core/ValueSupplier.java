/*
 * Supplies one value on demand.
 */
package app.core;

public interface ValueSupplier {
    Object get();
}
