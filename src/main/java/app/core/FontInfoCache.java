/*
 * Map of the font requests still pending to the callbacks waiting for them.
 */
package app.core;

import androidx.collection.SimpleArrayMap;

public final class FontInfoCache extends SimpleArrayMap {
    public FontInfoCache(int capacity) {
        super(capacity);
    }
}
