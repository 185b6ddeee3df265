/*
 * Stand-in for the DexKit library: ClassMatcher. A class matches when it meets every condition
 * set: c(superClass) the direct super class name, d(strings) each string contained in a string
 * its methods load, and the interfaces (c), fields (d) and methods (e) matchers.
 */
package org.luckypray.dexkit.query.matchers;

import java.util.List;

import org.luckypray.dexkit.result.ClassData;
import org.luckypray.dexkit.result.MethodData;

public final class ClassMatcher {
    public InterfacesMatcher c;
    public FieldsMatcher d;
    public MethodsMatcher e;
    private String superClass;
    private String[] usingStrings;

    /** superClass */
    public void c(String superClass) {
        this.superClass = superClass;
    }

    /** usingStrings */
    public void d(String... usingStrings) {
        this.usingStrings = usingStrings;
    }

    public boolean matches(ClassData data) {
        if (superClass != null) {
            ClassData parent = (ClassData) data.i.a();
            if (parent == null || !parent.b().a.equals(superClass)) {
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
        return (c == null || c.matches(data)) && (d == null || d.matches(data)) && (e == null || e.matches(data));
    }

    private static boolean usesString(ClassData data, String wanted) {
        for (MethodData method : data.d()) {
            for (String used : (List<String>) method.j.a()) {
                if (used.contains(wanted)) {
                    return true;
                }
            }
        }
        return false;
    }
}
