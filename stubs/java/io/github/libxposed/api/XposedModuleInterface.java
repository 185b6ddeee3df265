/*
 * Stand-in for the libxposed API's io.github.libxposed.api.XposedModuleInterface (not served by a
 * registry): the module callbacks and the parameters the framework passes to them, with only the
 * members the module calls.
 */
package io.github.libxposed.api;

import java.util.List;

public interface XposedModuleInterface {

    interface ModuleLoadedParam {
        String getProcessName();
    }

    interface PackageReadyParam {
        String getPackageName();

        ClassLoader getClassLoader();

        boolean isFirstPackage();
    }

    interface HotReloadingParam {
        void setSavedInstanceState(Object state);
    }

    interface HotReloadedParam extends ModuleLoadedParam {
        Object getSavedInstanceState();

        List<XposedInterface.HookHandle> getOldHookHandles();
    }

    default void onModuleLoaded(ModuleLoadedParam param) {
    }

    default void onPackageReady(PackageReadyParam param) {
    }

    /** Returns true when the module saved its state and may be replaced. */
    default boolean onHotReloading(HotReloadingParam param) {
        return false;
    }

    default void onHotReloaded(HotReloadedParam param) {
    }
}
