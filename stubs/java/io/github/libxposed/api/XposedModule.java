/*
 * Stand-in for the libxposed API's io.github.libxposed.api.XposedModule (not served by a registry).
 * hook(...) registers the hooker with the framework stand-in (XposedFramework), which runs it when
 * the member is invoked through XposedFramework.invoke. The module keeps its own live handles so a
 * hot reload can hand them to the next module instance.
 */
package io.github.libxposed.api;

import android.content.pm.ApplicationInfo;

import java.lang.reflect.Executable;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class XposedModule implements XposedInterface, XposedModuleInterface {
    final List<XposedInterface.HookHandle> handles = new CopyOnWriteArrayList<>();
    ApplicationInfo moduleInfo;

    @Override
    public HookBuilder hook(Executable origin) {
        return new XposedFramework.Builder(this, origin);
    }

    public ApplicationInfo getModuleApplicationInfo() {
        if (moduleInfo == null) {
            throw new IllegalStateException("Module not loaded by the framework");
        }
        return moduleInfo;
    }
}
