/*
 * Stand-in for the DexKit library: ClassData, a class: b() its descriptor, b its modifiers, c()
 * its fields, d() its methods, and lazily i its super class (ClassData or null) and j its direct
 * interfaces (ClassDataList).
 */
package org.luckypray.dexkit.result;

import app.core.HandlerProvider;

import org.luckypray.dexkit.wrap.DexClass;

public final class ClassData {
    public final int b;
    public final HandlerProvider i;
    public final HandlerProvider j;
    private final DexClass descriptor;
    private final BaseDataList<FieldData> fields;
    private final MethodDataList methods;

    public ClassData(String name, int modifiers, HandlerProvider superClass, HandlerProvider interfaces,
            BaseDataList<FieldData> fields, MethodDataList methods) {
        this.descriptor = new DexClass(name);
        this.b = modifiers;
        this.i = superClass;
        this.j = interfaces;
        this.fields = fields;
        this.methods = methods;
    }

    public DexClass b() {
        return descriptor;
    }

    public BaseDataList<FieldData> c() {
        return fields;
    }

    public MethodDataList d() {
        return methods;
    }
}
