/*
 * Stand-in for the DexKit library: UsingFieldData, one field access of a method: the field (a)
 * and whether it is read or written (b).
 */
package org.luckypray.dexkit.result;

public final class UsingFieldData {
    public final FieldData a;
    public final FieldUsingType b;

    public UsingFieldData(FieldData a, FieldUsingType b) {
        this.a = a;
        this.b = b;
    }
}
