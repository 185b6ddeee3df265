/*
 * A compiled regular expression, held in pattern.
 */
package app.core;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class RegexPattern {
    public Object pattern;

    public RegexPattern() {
    }

    public RegexPattern(String regex) {
        this.pattern = Pattern.compile(regex);
    }

    /** The first match of regex in input as a match result, or null when there is none. */
    public static WidgetDelegate find(RegexPattern regex, CharSequence input) {
        Matcher matcher = ((Pattern) regex.pattern).matcher(input);
        if (!matcher.find()) {
            return null;
        }
        WidgetDelegate match = new WidgetDelegate((byte) 10);
        match.target = matcher;
        return match;
    }
}
