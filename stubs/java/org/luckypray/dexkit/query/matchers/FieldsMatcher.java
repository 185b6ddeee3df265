/*
 * Stand-in for the DexKit library: FieldsMatcher; a class matches when each matcher in a accepts
 * at least one of its fields.
 */
package org.luckypray.dexkit.query.matchers;

import java.util.ArrayList;

import org.luckypray.dexkit.result.ClassData;
import org.luckypray.dexkit.result.FieldData;

public final class FieldsMatcher {
    public ArrayList a;

    public boolean matches(ClassData data) {
        if (a != null) {
            next: for (FieldMatcher matcher : (ArrayList<FieldMatcher>) a) {
                for (FieldData field : data.c()) {
                    if (matcher.matches(field)) {
                        continue next;
                    }
                }
                return false;
            }
        }
        return true;
    }
}
