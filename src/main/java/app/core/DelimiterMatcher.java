/*
 * Finds, from a start index, the first place in a text where one of delimiters occurs (the earlier
 * listed one wins at the same index) and gives (index, delimiter length), or null when none occurs.
 * CharSequenceIterable uses it to split text at the delimiters.
 */
package app.core;

import java.util.List;

public final class DelimiterMatcher implements Combiner {
    public final byte kind;
    public List delimiters;

    public DelimiterMatcher(byte kind) {
        this.kind = kind;
    }

    @Override
    public final Object combine(Object text, Object startIndex) {
        String input = text.toString();
        for (int i = Math.max(((Number) startIndex).intValue(), 0); i <= input.length(); i++) {
            for (String delimiter : (List<String>) delimiters) {
                if (input.startsWith(delimiter, i)) {
                    return new Pair(i, delimiter.length());
                }
            }
        }
        return null;
    }
}
