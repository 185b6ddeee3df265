/*
 * Stand-in for the DexKit library: MethodMatcher; name(matcher) sets the name matcher,
 * paramTypes(types) the exact parameter type names, returnType(type) the return type name. Unset
 * parts accept anything.
 */
package org.luckypray.dexkit.query.matchers;

import java.util.Arrays;
import java.util.List;

import org.luckypray.dexkit.query.matchers.base.StringMatcher;
import org.luckypray.dexkit.result.MethodData;

public final class MethodMatcher {
    private StringMatcher name;
    private List<String> paramTypes;
    private String returnType;

    public void name(StringMatcher name) {
        this.name = name;
    }

    public void paramTypes(String... paramTypes) {
        this.paramTypes = Arrays.asList(paramTypes);
    }

    public void returnType(String returnType) {
        this.returnType = returnType;
    }

    public boolean matches(MethodData method) {
        return (name == null || name.matches(method.toDexMethod().getName()))
                && (paramTypes == null || paramTypes.equals(method.toDexMethod().getParamTypeNames()))
                && (returnType == null || returnType.equals(method.toDexMethod().getReturnTypeName()));
    }
}
