/*
 * Stand-in for the DexKit library: ClassMatcher. A class matches when it meets every condition
 * set: superClass(name) the direct super class name, usingStrings(strings) each string contained
 * in a string its methods load, and the interfaces(..), fields(..) and methods(..) matchers.
 */
package org.luckypray.dexkit.query.matchers;

import java.util.List;

import org.luckypray.dexkit.result.ClassData;
import org.luckypray.dexkit.result.MethodData;

public final class ClassMatcher {
    private InterfacesMatcher interfacesMatcher;
    private FieldsMatcher fieldsMatcher;
    private MethodsMatcher methodsMatcher;
    private String superClass;
    private String[] usingStrings;

    /**
     * The setters in this stub return void, unlike DexKit's ClassMatcher, whose setters return the
     * matcher itself so that calls can be chained.
     */
    public void superClass(String superClass) {
        this.superClass = superClass;
    }

    public void usingStrings(String... usingStrings) {
        this.usingStrings = usingStrings;
    }

    public void interfaces(InterfacesMatcher interfaces) {
        this.interfacesMatcher = interfaces;
    }

    public void fields(FieldsMatcher fields) {
        this.fieldsMatcher = fields;
    }

    public void methods(MethodsMatcher methods) {
        this.methodsMatcher = methods;
    }

    public boolean matches(ClassData data) {
        if (superClass != null) {
            ClassData parent = data.getSuperClass();
            if (parent == null || !parent.toDexType().getTypeName().equals(superClass)) {
                return false;
            }
        }
        if (usingStrings != null) {
            for (String wanted : usingStrings) {
                if (!usesString(data, wanted)) {
                    return false;
                }
            }
        }
        return (interfacesMatcher == null || interfacesMatcher.matches(data))
                && (fieldsMatcher == null || fieldsMatcher.matches(data))
                && (methodsMatcher == null || methodsMatcher.matches(data));
    }

    private static boolean usesString(ClassData data, String wanted) {
        for (MethodData method : data.getMethods()) {
            for (String used : method.getUsingStrings()) {
                if (used.contains(wanted)) {
                    return true;
                }
            }
        }
        return false;
    }
}
