/*
 * Stand-in for the DexKit library: MethodDataList, a list of MethodData results.
 */
package org.luckypray.dexkit.result;

public final class MethodDataList extends BaseDataList<MethodData> {
}
