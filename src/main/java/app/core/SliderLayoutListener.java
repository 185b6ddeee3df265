/*
 * Global layout listener that redraws its slider after each layout pass, which places its value
 * labels again; slider must be set before the listener is registered.
 */
package app.core;

import android.view.ViewTreeObserver;

import com.google.android.material.slider.Slider;

public final class SliderLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public Slider slider;

    @Override
    public final void onGlobalLayout() {
        slider.invalidate();
    }

}
