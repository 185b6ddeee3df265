/*
 * Loads the emoji metadata and reports it, or the load error, to the callback.
 */
package app.core;

public interface MetadataLoader {
    void load(DexKitFactory callback);
}
