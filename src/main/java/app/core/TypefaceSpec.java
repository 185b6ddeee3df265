/*
 * Holds either a Typeface or a resource id. The id constructor leaves typeface null, and the
 * Typeface constructor sets the id to 0.
 */
package app.core;

import android.graphics.Typeface;

public final class TypefaceSpec {
    public final Typeface typeface;
    public final int resourceId;

    public TypefaceSpec(int resourceId) {
        this.typeface = null;
        this.resourceId = resourceId;
    }

    public TypefaceSpec(Typeface typeface) {
        this.typeface = typeface;
        this.resourceId = 0;
    }

}
