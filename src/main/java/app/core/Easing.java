/*
 * Shared interpolators.
 */
package app.core;

import android.view.animation.LinearInterpolator;

public final class Easing {
    /**
     * A linear interpolator keeps no state between calls, so one instance can be shared.
     */
    public static final LinearInterpolator LINEAR = new LinearInterpolator();
}
