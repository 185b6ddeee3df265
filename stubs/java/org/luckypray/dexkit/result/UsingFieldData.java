/*
 * Stand-in for the DexKit library: UsingFieldData, one field access of a method: the field
 * (getField()) and whether it is read or written (getUsingType()).
 */
package org.luckypray.dexkit.result;

public final class UsingFieldData {
    private final FieldData field;
    private final FieldUsingType usingType;

    public UsingFieldData(FieldData field, FieldUsingType usingType) {
        this.field = field;
        this.usingType = usingType;
    }

    public FieldData getField() {
        return field;
    }

    public FieldUsingType getUsingType() {
        return usingType;
    }
}
