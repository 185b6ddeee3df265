/*
 * String helpers CrashStateStore reads its properties with: split on delimiter chars, trim, and
 * number parsing that gives null instead of throwing.
 */
package app.core;

import java.util.ArrayList;
import java.util.List;

public final class TextParsing {
    private TextParsing() {
    }

    /**
     * Each delimiter char ends a part, so "a,,b" with ',' gives "a", "" and "b". A leading or
     * trailing delimiter gives an empty first or last part, and empty text gives one empty string.
     */
    public static List<String> split(CharSequence text, char[] delimiters) {
        List<String> parts = new ArrayList<>();
        int start = 0;
        for (int i = 0; i < text.length(); i++) {
            if (new String(delimiters).indexOf(text.charAt(i)) >= 0) {
                parts.add(text.subSequence(start, i).toString());
                start = i + 1;
            }
        }
        // The text after the last delimiter is always added, so n delimiters give n + 1 parts.
        parts.add(text.subSequence(start, text.length()).toString());
        return parts;
    }

    public static CharSequence trim(CharSequence text) {
        return text.toString().trim();
    }

    /**
     * Null, blank or out-of-range text all give null rather than an exception.
     */
    public static Long toLongOrNull(String text) {
        try {
            return Long.parseLong(text);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * Values past the int range, such as "3000000000", give null.
     */
    public static Integer toIntOrNull(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
