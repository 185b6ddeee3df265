/*
 * Stand-in for the DexKit library: MethodMatcher; a is the name matcher, b(types) the exact
 * parameter type names, c(type) the return type name. Unset parts accept anything.
 */
package org.luckypray.dexkit.query.matchers;

import java.util.Arrays;
import java.util.List;

import org.luckypray.dexkit.query.matchers.base.StringMatcher;
import org.luckypray.dexkit.result.MethodData;

public final class MethodMatcher {
    public StringMatcher a;
    private List<String> paramTypes;
    private String returnType;

    /** paramTypes */
    public void b(String... paramTypes) {
        this.paramTypes = Arrays.asList(paramTypes);
    }

    /** returnType */
    public void c(String returnType) {
        this.returnType = returnType;
    }

    public boolean matches(MethodData method) {
        return (a == null || a.matches(method.b().b))
                && (paramTypes == null || paramTypes.equals(method.b().c))
                && (returnType == null || returnType.equals(method.b().d));
    }
}
