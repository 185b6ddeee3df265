/*
 * Stand-in for the DexKit library: MethodsMatcher; a class matches when each matcher in methods
 * accepts at least one of its methods.
 */
package org.luckypray.dexkit.query.matchers;

import java.util.ArrayList;

import org.luckypray.dexkit.result.ClassData;
import org.luckypray.dexkit.result.MethodData;

public final class MethodsMatcher {
    public ArrayList methods;

    public boolean matches(ClassData data) {
        if (methods != null) {
            next: for (MethodMatcher matcher : (ArrayList<MethodMatcher>) methods) {
                for (MethodData method : data.getMethods()) {
                    if (matcher.matches(method)) {
                        continue next;
                    }
                }
                return false;
            }
        }
        return true;
    }
}
