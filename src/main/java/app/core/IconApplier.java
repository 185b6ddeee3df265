/*
 * Runnable that puts icon on button; both fields must be set before run().
 */
package app.core;

import android.graphics.drawable.Drawable;

import com.google.android.material.button.MaterialButton;

/** Sets the held icon on the held button. */
public final class IconApplier implements Runnable {
    public final byte kind;
    public MaterialButton button;
    public Drawable icon;

    public IconApplier(byte what) {
        kind = what;
    }

    @Override
    public final void run() {
        // Both branches make the same call, so kind does not change the outcome.
        switch (kind) {
            case 0 -> button.setIcon(icon);
            default -> button.setIcon(icon);
        }
    }
}
