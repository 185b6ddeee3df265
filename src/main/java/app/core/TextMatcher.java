/*
 * Callback of an emoji scan: matches is told of each emoji found between start and end and
 * returns whether the scan goes on; getResult gives what the callback built.
 */
package app.core;

public interface TextMatcher {
    boolean matches(CharSequence text, int start, int end, MatchOptions matchOptions);

    Object getResult();
}
