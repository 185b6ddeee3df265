/*
 * Emoji helper held by an input connection or a span callback; kind tells which role it fills
 * (11 for an input connection's).
 */
package app.core;

public final class InputHelper {
    public final byte kind;

    public InputHelper(byte kind) {
        this.kind = kind;
    }
}
