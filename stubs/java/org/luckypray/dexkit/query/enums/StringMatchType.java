/*
 * Stand-in for the DexKit library: StringMatchType, how a StringMatcher compares its value.
 */
package org.luckypray.dexkit.query.enums;

public enum StringMatchType {
    Equals
}
