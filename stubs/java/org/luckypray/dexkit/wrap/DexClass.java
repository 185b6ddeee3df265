/*
 * Stand-in for the DexKit library: DexClass, a class descriptor; getTypeName() is the Java class
 * name.
 */
package org.luckypray.dexkit.wrap;

public final class DexClass {
    private final String typeName;

    public DexClass(String typeName) {
        this.typeName = typeName;
    }

    public String getTypeName() {
        return typeName;
    }
}
