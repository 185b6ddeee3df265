/*
 * Background loader of the default emoji font metadata: holds the context the font config is
 * looked up with.
 */
package app.core;

import android.content.Context;

public final class ContextHolder {
    public final Context context;

    public ContextHolder(Context context) {
        this.context = context;
    }
}
