/*
 * A resource made by its factory on the first get and, only if it was made, released by its closer
 * on close; DexKitCache.scanFeatures opens its DexKitBridge this way.
 */
package app.core;

public final class LazyResource implements AutoCloseable {
    public Action factory;
    public BundleCallback closer;
    private boolean opened;
    private Object value;

    public synchronized Object get() {
        if (!opened) {
            value = factory.invoke();
            opened = true;
        }
        return value;
    }

    @Override
    public synchronized void close() {
        if (opened) {
            Object resource = value;
            opened = false;
            value = null;
            closer.invoke(resource);
        }
    }
}
