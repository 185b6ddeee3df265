/*
 * Holds the java.util.regex.Matcher of one successful match in target.
 */
package app.core;

public final class RegexMatch {
    public Object target;
}
