/*
 * Stand-in for the DexKit library: FieldUsingType, whether a method reads or writes a field.
 */
package org.luckypray.dexkit.result;

public enum FieldUsingType {
    Read,
    Write
}
