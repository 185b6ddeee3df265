/*
 * Stand-in for the DexKit library: ClassData, a class: toDexType() its descriptor, getModifiers()
 * its modifiers, getFields() its fields, getMethods() its methods, and lazily getSuperClass() its
 * super class (or null) and getInterfaces() its direct interfaces.
 */
package org.luckypray.dexkit.result;

import app.core.HandlerProvider;

import org.luckypray.dexkit.wrap.DexClass;

public final class ClassData {
    private final int modifiers;
    private final HandlerProvider superClass;
    private final HandlerProvider interfaces;
    private final DexClass descriptor;
    private final BaseDataList<FieldData> fields;
    private final MethodDataList methods;

    public ClassData(String name, int modifiers, HandlerProvider superClass, HandlerProvider interfaces,
            BaseDataList<FieldData> fields, MethodDataList methods) {
        this.descriptor = new DexClass(name);
        this.modifiers = modifiers;
        this.superClass = superClass;
        this.interfaces = interfaces;
        this.fields = fields;
        this.methods = methods;
    }

    public DexClass toDexType() {
        return descriptor;
    }

    public int getModifiers() {
        return modifiers;
    }

    public BaseDataList<FieldData> getFields() {
        return fields;
    }

    public MethodDataList getMethods() {
        return methods;
    }

    public ClassData getSuperClass() {
        return (ClassData) superClass.get();
    }

    public ClassDataList getInterfaces() {
        return (ClassDataList) interfaces.get();
    }
}
