/*
 * Stand-in for the DexKit library: MethodData, a method: b() its descriptor, c its modifiers,
 * c() the field accesses in its code, and lazily h the methods calling it (MethodDataList), i the
 * methods it invokes (MethodDataList) and j the strings it loads (List of String).
 */
package org.luckypray.dexkit.result;

import app.core.HandlerProvider;

import java.util.List;

import org.luckypray.dexkit.wrap.DexMethod;

public final class MethodData {
    public final int c;
    public final HandlerProvider h;
    public final HandlerProvider i;
    public final HandlerProvider j;
    private final DexMethod descriptor;
    private final HandlerProvider usingFields;

    public MethodData(DexMethod descriptor, int modifiers, HandlerProvider callers, HandlerProvider invokes,
            HandlerProvider usingStrings, HandlerProvider usingFields) {
        this.descriptor = descriptor;
        this.c = modifiers;
        this.h = callers;
        this.i = invokes;
        this.j = usingStrings;
        this.usingFields = usingFields;
    }

    public DexMethod b() {
        return descriptor;
    }

    public List<UsingFieldData> c() {
        return (List<UsingFieldData>) usingFields.get();
    }
}
