/*
 * A ripple drawable with the alpha last given to it, from 0 to 1.
 */
package app.core;

import android.graphics.drawable.Drawable;

public class RippleHolder {
    public Drawable drawable;
    public float alpha;
}
