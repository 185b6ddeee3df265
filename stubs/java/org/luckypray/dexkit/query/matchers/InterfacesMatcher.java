/*
 * Stand-in for the DexKit library: InterfacesMatcher, the interface names a class must directly
 * implement (all of them, among others).
 */
package org.luckypray.dexkit.query.matchers;

import java.util.ArrayList;
import java.util.List;

import org.luckypray.dexkit.result.ClassData;

public final class InterfacesMatcher {
    private final List<String> names = new ArrayList<>();

    /** add(className) */
    public static void b(InterfacesMatcher matcher, String className) {
        matcher.names.add(className);
    }

    public boolean matches(ClassData data) {
        List<String> implemented = new ArrayList<>();
        for (ClassData item : (List<ClassData>) data.j.a()) {
            implemented.add(item.b().a);
        }
        return implemented.containsAll(names);
    }
}
