/*
 * Applies window insets to the settings screen and its content column through MainActivity.
 */
package app.core;

import android.view.View;
import android.widget.LinearLayout;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import net.renvezo.galaxygamemonitor.MainActivity;

/**
 * Keeps the column, horizontal padding and density set up beforehand and passes them, with each
 * inset dispatch, to MainActivity.applyWindowInsets, returning whatever insets that method
 * returns.
 */
public final class LayoutInsetsListener implements OnApplyWindowInsetsListener {
    public LinearLayout column;
    public int horizontalPadding;
    public float density;

    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        return MainActivity.applyWindowInsets(this.column, this.horizontalPadding, this.density, view, insets);
    }
}
