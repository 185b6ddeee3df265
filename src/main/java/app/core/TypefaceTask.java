/*
 * Runnable that passes a retrieved typeface to the font callback held in a StateDrawable's target,
 * skipping a null callback.
 */
package app.core;

import android.graphics.Typeface;

public final class TypefaceTask implements Runnable {

    public final byte kind;
    public Object   owner;
    public Typeface typeface;

    public TypefaceTask(byte kind) {
        this.kind = kind;
    }

    @Override
    public final void run() {
        ErrorWrapper listener = (ErrorWrapper) ((StateDrawable) owner).target;
        if (listener != null) {
            listener.onTypeface(typeface);
        }
    }
}
