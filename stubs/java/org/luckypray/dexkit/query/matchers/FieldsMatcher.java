/*
 * Stand-in for the DexKit library: FieldsMatcher; a class matches when each matcher in fields
 * accepts at least one of its fields.
 */
package org.luckypray.dexkit.query.matchers;

import java.util.ArrayList;

import org.luckypray.dexkit.result.ClassData;
import org.luckypray.dexkit.result.FieldData;

public final class FieldsMatcher {
    public ArrayList fields;

    public boolean matches(ClassData data) {
        if (fields != null) {
            next: for (FieldMatcher matcher : (ArrayList<FieldMatcher>) fields) {
                for (FieldData field : data.getFields()) {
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
