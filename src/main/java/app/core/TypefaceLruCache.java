/*
 * Cache of loaded typefaces by font key, keeping the most recently used entries.
 */
package app.core;

import android.util.LruCache;

public final class TypefaceLruCache extends LruCache {
    public TypefaceLruCache(int maxSize) {
        super(maxSize);
    }
}
