/*
 * Stand-in for the DexKit library: FindClass, a class query; a is its class matcher (none accepts
 * every class).
 */
package org.luckypray.dexkit.query;

import org.luckypray.dexkit.query.matchers.ClassMatcher;

public final class FindClass {
    public ClassMatcher a;
}
