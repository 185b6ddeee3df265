/*
 * Walks a string for BidiFormatter, reading each character's directionality class. Characters
 * below U+0700 are looked up in a table filled once.
 */
package app.core;

public final class BidiCharScanner {
    public static final byte[] DIRECTIONALITY_CACHE = new byte[1792];
    public final String text;
    public final int length;
    public int index;
    public char currentChar;

    static {
        for (int i = 0; i < 1792; i++) {
            DIRECTIONALITY_CACHE[i] = Character.getDirectionality(i);
        }
    }

    public BidiCharScanner(String text) {
        this.text = text;
        this.length = text.length();
    }

    /**
     * Steps back one character, or over both halves of a surrogate pair, and returns its class.
     */
    public final byte previousDirectionality() {
        char current = this.text.charAt(this.index - 1);
        this.currentChar = current;
        if (Character.isLowSurrogate(current)) {
            int codePoint = Character.codePointBefore(this.text, this.index);
            this.index -= Character.charCount(codePoint);
            return Character.getDirectionality(codePoint);
        }
        this.index--;
        return current < 1792 ? DIRECTIONALITY_CACHE[current] : Character.getDirectionality(current);
    }
}
