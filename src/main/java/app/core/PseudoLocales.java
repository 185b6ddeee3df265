/*
 * Static initialisation builds two pseudo-locales and discards them; NONE is zero.
 */
package app.core;

import java.util.Locale;

/** Holds a zero constant; loading the class constructs the en-XA and ar-XB pseudo-locales. */
public abstract class PseudoLocales {
    public static final int NONE = 0;

    static {
        new Locale("en", "XA");
        new Locale("ar", "XB");
    }
}
