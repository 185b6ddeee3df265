/*
 * Stand-in for the DexKit library: MethodData, a method: toDexMethod() its descriptor,
 * getModifiers() its modifiers, and lazily getUsingFields() the field accesses in its code,
 * getCallers() the methods calling it, getInvokes() the methods it invokes and getUsingStrings()
 * the strings it loads.
 */
package org.luckypray.dexkit.result;

import app.core.HandlerProvider;

import java.util.List;

import org.luckypray.dexkit.wrap.DexMethod;

public final class MethodData {
    private final int modifiers;
    private final HandlerProvider callers;
    private final HandlerProvider invokes;
    private final HandlerProvider usingStrings;
    private final DexMethod descriptor;
    private final HandlerProvider usingFields;

    public MethodData(DexMethod descriptor, int modifiers, HandlerProvider callers, HandlerProvider invokes,
            HandlerProvider usingStrings, HandlerProvider usingFields) {
        this.descriptor = descriptor;
        this.modifiers = modifiers;
        this.callers = callers;
        this.invokes = invokes;
        this.usingStrings = usingStrings;
        this.usingFields = usingFields;
    }

    public DexMethod toDexMethod() {
        return descriptor;
    }

    public int getModifiers() {
        return modifiers;
    }

    public List<UsingFieldData> getUsingFields() {
        return (List<UsingFieldData>) usingFields.get();
    }

    public MethodDataList getCallers() {
        return (MethodDataList) callers.get();
    }

    public MethodDataList getInvokes() {
        return (MethodDataList) invokes.get();
    }

    public List<String> getUsingStrings() {
        return (List<String>) usingStrings.get();
    }
}
