/*
 * Stand-in for the DexKit library: StringMatcher, a string value and how to compare with it.
 */
package org.luckypray.dexkit.query.matchers.base;

import org.luckypray.dexkit.query.enums.StringMatchType;

public final class StringMatcher {
    private final String value;
    private final StringMatchType matchType;

    public StringMatcher(String value, StringMatchType matchType) {
        this.value = value;
        this.matchType = matchType;
    }

    public boolean matches(String text) {
        return matchType == StringMatchType.Equals && value.equals(text);
    }
}
