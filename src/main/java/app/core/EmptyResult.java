/*
 * The empty feature-bindings map HookEntry.resolveDex delivers when no DexKit lookup can be built
 * (no readable APK): every feature then reads as unresolved (null).
 */
package app.core;

import java.util.AbstractMap;
import java.util.Collections;
import java.util.Set;

public final class EmptyResult extends AbstractMap {
    public static final EmptyResult INSTANCE = new EmptyResult();

    @Override
    public final Set entrySet() {
        return Collections.emptySet();
    }
}
