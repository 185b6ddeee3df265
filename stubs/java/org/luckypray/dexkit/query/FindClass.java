/*
 * Stand-in for the DexKit library: FindClass, a class query; matcher(..) sets and getMatcher()
 * returns its class matcher (none accepts every class).
 */
package org.luckypray.dexkit.query;

import org.luckypray.dexkit.query.matchers.ClassMatcher;

public final class FindClass {
    private ClassMatcher matcher;

    public void matcher(ClassMatcher matcher) {
        this.matcher = matcher;
    }

    public ClassMatcher getMatcher() {
        return matcher;
    }
}
