/*
 * The theme attribute that names the dynamic color overlay style.
 */
package app.core;

public final class ThemeAttrs {
    public static final int[] attrs = {com.google.android.material.R.attr.dynamicColorThemeOverlay};
}
