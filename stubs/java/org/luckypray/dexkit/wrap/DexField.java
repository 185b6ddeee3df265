/*
 * Stand-in for the DexKit library: DexField, a field descriptor: a the declaring class, b the name,
 * c the type, all Java names ("int[]", "java.lang.String").
 */
package org.luckypray.dexkit.wrap;

public final class DexField {
    public final String a;
    public final String b;
    public final String c;

    public DexField(String a, String b, String c) {
        this.a = a;
        this.b = b;
        this.c = c;
    }
}
