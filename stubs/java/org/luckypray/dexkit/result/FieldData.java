/*
 * Stand-in for the DexKit library: FieldData, a field: b() its descriptor (declaring class, name,
 * type) and c its modifiers.
 */
package org.luckypray.dexkit.result;

import org.luckypray.dexkit.wrap.DexField;

public final class FieldData {
    public final int c;
    private final DexField descriptor;

    public FieldData(DexField descriptor, int modifiers) {
        this.descriptor = descriptor;
        this.c = modifiers;
    }

    public DexField b() {
        return descriptor;
    }
}
