/*
 * Stand-in for the DexKit library: InterfacesMatcher, the interface names a class must directly
 * implement (all of them, among others); add(className) adds one.
 */
package org.luckypray.dexkit.query.matchers;

import java.util.ArrayList;
import java.util.List;

import org.luckypray.dexkit.result.ClassData;

public final class InterfacesMatcher {
    private final List<String> names = new ArrayList<>();

    public void add(String className) {
        names.add(className);
    }

    public boolean matches(ClassData data) {
        List<String> implemented = new ArrayList<>();
        for (ClassData item : data.getInterfaces()) {
            implemented.add(item.toDexType().getTypeName());
        }
        return implemented.containsAll(names);
    }
}
