/*
 * Stand-in for the DexKit library: FieldData, a field: toDexField() its descriptor (declaring
 * class, name, type) and getModifiers() its modifiers.
 */
package org.luckypray.dexkit.result;

import org.luckypray.dexkit.wrap.DexField;

public final class FieldData {
    private final int modifiers;
    private final DexField descriptor;

    public FieldData(DexField descriptor, int modifiers) {
        this.descriptor = descriptor;
        this.modifiers = modifiers;
    }

    public int getModifiers() {
        return modifiers;
    }

    public DexField toDexField() {
        return descriptor;
    }
}
