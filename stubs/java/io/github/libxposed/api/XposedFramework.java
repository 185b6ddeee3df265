/*
 * Stand-in for the framework side of libxposed (LSPosed-style loader and its hook dispatch), which
 * is not served by a registry and cannot patch ART here. It keeps the hooks modules install and
 * runs each interceptor chain when a hooked Method or Constructor is invoked through invoke(...);
 * it also plays the loader's calls into a module: load, package ready and hot reload.
 */
package io.github.libxposed.api;

import android.content.pm.ApplicationInfo;

import java.lang.reflect.Constructor;
import java.lang.reflect.Executable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class XposedFramework {
    static final Map<Executable, List<Hook>> HOOKS = new ConcurrentHashMap<>();

    private XposedFramework() {
    }

    static final class Hook implements XposedInterface.HookHandle {
        final XposedModule module;
        final Executable origin;
        final String id;
        final XposedInterface.Hooker hooker;

        Hook(XposedModule module, Executable origin, String id, XposedInterface.Hooker hooker) {
            this.module = module;
            this.origin = origin;
            this.id = id;
            this.hooker = hooker;
        }

        @Override
        public void unhook() {
            List<Hook> hooks = HOOKS.get(origin);
            if (hooks != null) {
                hooks.remove(this);
            }
            module.handles.remove(this);
        }

        @Override
        public String toString() {
            return id + "@" + origin.getDeclaringClass().getName() + "." + origin.getName();
        }
    }

    static final class Builder implements XposedInterface.HookBuilder {
        final XposedModule module;
        final Executable origin;
        String id;

        Builder(XposedModule module, Executable origin) {
            this.module = module;
            this.origin = origin;
        }

        @Override
        public XposedInterface.HookBuilder setId(String id) {
            this.id = id;
            return this;
        }

        @Override
        public XposedInterface.HookHandle intercept(XposedInterface.Hooker hooker) {
            Hook hook = new Hook(module, origin, id, hooker);
            HOOKS.computeIfAbsent(origin, key -> new CopyOnWriteArrayList<>()).add(hook);
            module.handles.add(hook);
            return hook;
        }
    }

    static final class Call implements XposedInterface.Chain {
        final Executable origin;
        final Object thisObject;
        final Object[] args;
        final List<Hook> hooks;
        final int index;

        Call(Executable origin, Object thisObject, Object[] args, List<Hook> hooks, int index) {
            this.origin = origin;
            this.thisObject = thisObject;
            this.args = args;
            this.hooks = hooks;
            this.index = index;
        }

        @Override
        public Object getThisObject() {
            return thisObject;
        }

        @Override
        public List<Object> getArgs() {
            return Arrays.asList(args);
        }

        @Override
        public Object proceed() {
            try {
                if (index < hooks.size()) {
                    return hooks.get(index).hooker.intercept(new Call(origin, thisObject, args, hooks, index + 1));
                }
                origin.setAccessible(true);
                if (origin instanceof Method) {
                    return ((Method) origin).invoke(thisObject, args);
                }
                return ((Constructor<?>) origin).newInstance(args);
            } catch (InvocationTargetException e) {
                throw sneakyThrow(e.getCause());
            } catch (Throwable e) {
                throw sneakyThrow(e);
            }
        }
    }

    /** Calls the member as the hooked process would: through every live hooker, then the original. */
    public static Object invoke(Executable member, Object thisObject, Object... args) {
        List<Hook> hooks = HOOKS.get(member);
        return new Call(member, thisObject, args, hooks == null ? List.of() : new ArrayList<>(hooks), 0).proceed();
    }

    /** The ids of the live hooks on a member, in chain order. */
    public static List<String> hookIds(Executable member) {
        List<String> ids = new ArrayList<>();
        for (Hook hook : HOOKS.getOrDefault(member, List.of())) {
            ids.add(hook.id);
        }
        return ids;
    }

    /** The hooks a module still holds. */
    public static List<XposedInterface.HookHandle> handlesOf(XposedModule module) {
        return new ArrayList<>(module.handles);
    }

    public static void load(XposedModule module, String processName, ApplicationInfo moduleInfo) {
        module.moduleInfo = moduleInfo;
        module.onModuleLoaded(() -> processName);
    }

    public static void packageReady(XposedModule module, String packageName, ClassLoader loader, boolean first) {
        module.onPackageReady(new XposedModuleInterface.PackageReadyParam() {
            @Override
            public String getPackageName() {
                return packageName;
            }

            @Override
            public ClassLoader getClassLoader() {
                return loader;
            }

            @Override
            public boolean isFirstPackage() {
                return first;
            }
        });
    }

    /**
     * Replaces a loaded module by a fresh instance: the old one saves its state (or refuses, and
     * stays), then the new one gets that state and the old one's live hook handles.
     */
    public static boolean hotReload(XposedModule old, XposedModule fresh, String processName) {
        Object[] saved = new Object[1];
        if (!old.onHotReloading(state -> saved[0] = state)) {
            return false;
        }
        List<XposedInterface.HookHandle> oldHandles = new ArrayList<>(old.handles);
        fresh.moduleInfo = old.moduleInfo;
        fresh.onHotReloaded(new XposedModuleInterface.HotReloadedParam() {
            @Override
            public Object getSavedInstanceState() {
                return saved[0];
            }

            @Override
            public List<XposedInterface.HookHandle> getOldHookHandles() {
                return oldHandles;
            }

            @Override
            public String getProcessName() {
                return processName;
            }
        });
        return true;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
