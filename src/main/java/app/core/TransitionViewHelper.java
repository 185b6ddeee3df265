/*
 * Shared property for transitions: the view's transition alpha.
 */
package app.core;

public final class TransitionViewHelper {
    public static final ViewAnimProperty property = new ViewAnimProperty(Float.class, "translationAlpha", (byte) 6);
}
