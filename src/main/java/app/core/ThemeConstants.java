/*
 * Theme overlay id meaning "use the overlay the theme names".
 */
package app.core;

public final class ThemeConstants {
    public static final int THEME_CONSTANT = 0;
}
