/*
 * Loads the emoji metadata and reports the outcome to the given callback.
 */
package app.core;

public interface MetadataDispatcher {
    void dispatch(MetadataLoadCallback callback);
}
