/*
 * Stand-in for the DexKit library: ClassDataList, a list of ClassData results.
 */
package org.luckypray.dexkit.result;

public final class ClassDataList extends BaseDataList<ClassData> {
}
