/*
 * Stand-in for the DexKit library: FieldMatcher; type(type) sets the field type name to match.
 */
package org.luckypray.dexkit.query.matchers;

import org.luckypray.dexkit.result.FieldData;

public final class FieldMatcher {
    private String type;

    public void type(String type) {
        this.type = type;
    }

    public boolean matches(FieldData field) {
        return type == null || type.equals(field.toDexField().getTypeName());
    }
}
