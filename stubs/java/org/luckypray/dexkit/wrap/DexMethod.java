/*
 * Stand-in for the DexKit library: DexMethod, a method descriptor: a the declaring class, b the
 * name, c the parameter type names, d the return type name, all Java names.
 */
package org.luckypray.dexkit.wrap;

import java.util.List;

public final class DexMethod {
    public final String a;
    public final String b;
    public final List<String> c;
    public final String d;

    public DexMethod(String a, String b, List<String> c, String d) {
        this.a = a;
        this.b = b;
        this.c = c;
        this.d = d;
    }
}
