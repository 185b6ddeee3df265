/*
 * Stand-in for the DexKit library: DexClass, a class descriptor; a is the Java class name.
 */
package org.luckypray.dexkit.wrap;

public final class DexClass {
    public final String a;

    public DexClass(String a) {
        this.a = a;
    }
}
