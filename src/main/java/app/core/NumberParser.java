/*
 * Text helpers that the parsers of shell output, proc files and DexKit names share: prefix and
 * content tests, trimming, line sequences, splitting and number parsing that gives null instead
 * of throwing.
 */
package app.core;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public final class NumberParser {
    private NumberParser() {
    }

    public static Integer toIntOrNull(String text) {
        return TextParsing.toIntOrNull(text);
    }

    public static Long toLongOrNull(String text) {
        return TextParsing.toLongOrNull(text);
    }

    /** Parses text as an int; like Integer.parseInt it throws NumberFormatException when it is not one. */
    public static Integer parseInt(String text) {
        return Integer.parseInt(text);
    }

    public static boolean startsWith(String text, String prefix) {
        return text.startsWith(prefix);
    }

    /** The text before the first delimiter, or the whole text when it has none. */
    public static String substringBefore(String text, char delimiter) {
        int at = text.indexOf(delimiter);
        return at < 0 ? text : text.substring(0, at);
    }

    public static boolean contains(CharSequence text, CharSequence part) {
        return text.toString().contains(part);
    }

    public static boolean containsChar(CharSequence text, char c) {
        return text.toString().indexOf(c) >= 0;
    }

    /** The same characters in both, or both null. */
    public static boolean textEquals(CharSequence a, CharSequence b) {
        return a == null ? b == null : b != null && a.toString().contentEquals(b);
    }

    public static CharSequence trim(CharSequence text) {
        return TextParsing.trim(text);
    }

    public static String removePrefix(String text, String prefix) {
        return text.startsWith(prefix) ? text.substring(prefix.length()) : text;
    }

    /** The text's lines (split at \n, \r\n or \r); it can be iterated more than once. */
    public static LineList lineSequence(CharSequence text) {
        return () -> text.toString().lines().iterator();
    }

    /** A split limit must not be negative; 0 means no limit. */
    public static void checkLimit(int limit) {
        if (limit < 0) {
            throw new IllegalArgumentException("Limit must be non-negative, but was " + limit);
        }
    }

    /** Splits text at each delimiter into at most limit pieces (0: no limit); the last piece keeps the rest. */
    public static List<String> split(CharSequence text, String delimiter, int limit) {
        checkLimit(limit);
        String s = text.toString();
        List<String> pieces = new ArrayList<>();
        int start = 0;
        int at;
        while ((limit == 0 || pieces.size() < limit - 1) && (at = s.indexOf(delimiter, start)) >= 0) {
            pieces.add(s.substring(start, at));
            start = at + delimiter.length();
        }
        pieces.add(s.substring(start));
        return pieces;
    }

    /** The bytes from start on, read as UTF-8; the last argument is unused. */
    public static String decodeBytes(byte[] bytes, int start, int unused) {
        return new String(bytes, start, bytes.length - start, StandardCharsets.UTF_8);
    }
}
