/*
 * Stand-in for the DexKit library: DexField, a field descriptor: getClassName() the declaring
 * class, getName() the name, getTypeName() the type, all Java names ("int[]", "java.lang.String").
 */
package org.luckypray.dexkit.wrap;

public final class DexField {
    private final String className;
    private final String name;
    private final String typeName;

    public DexField(String className, String name, String typeName) {
        this.className = className;
        this.name = name;
        this.typeName = typeName;
    }

    public String getClassName() {
        return className;
    }

    public String getName() {
        return name;
    }

    public String getTypeName() {
        return typeName;
    }
}
