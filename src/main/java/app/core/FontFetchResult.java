/*
 * What a provider fetch gave: one FontInfo array per request, or failed when a provider could not
 * be queried.
 */
package app.core;

import java.util.List;

public final class FontFetchResult {
    public final List fontGroups;
    public final boolean failed;

    public FontFetchResult(List fontGroups, boolean failed) {
        this.fontGroups = fontGroups;
        this.failed = failed;
    }
}
