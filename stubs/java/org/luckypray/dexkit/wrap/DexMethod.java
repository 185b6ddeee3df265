/*
 * Stand-in for the DexKit library: DexMethod, a method descriptor: getClassName() the declaring
 * class, getName() the name, getParamTypeNames() the parameter type names, getReturnTypeName() the
 * return type name, all Java names.
 */
package org.luckypray.dexkit.wrap;

import java.util.List;

public final class DexMethod {
    private final String className;
    private final String name;
    private final List<String> paramTypeNames;
    private final String returnTypeName;

    public DexMethod(String className, String name, List<String> paramTypeNames, String returnTypeName) {
        this.className = className;
        this.name = name;
        this.paramTypeNames = paramTypeNames;
        this.returnTypeName = returnTypeName;
    }

    public String getClassName() {
        return className;
    }

    public String getName() {
        return name;
    }

    public List<String> getParamTypeNames() {
        return paramTypeNames;
    }

    public String getReturnTypeName() {
        return returnTypeName;
    }
}
