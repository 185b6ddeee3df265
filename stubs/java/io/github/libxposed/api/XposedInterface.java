/*
 * Stand-in for the libxposed API's io.github.libxposed.api.XposedInterface (not served by a registry).
 * Only the members the module calls: hook(...) with its builder, the hooker, the chain a hooker
 * receives and the handle that undoes a hook. The framework stand-in (XposedFramework) keeps the
 * hooks and runs each chain when a hooked member is invoked through XposedFramework.invoke.
 */
package io.github.libxposed.api;

import java.lang.reflect.Executable;
import java.util.List;

public interface XposedInterface {

    /** Starts a hook on a Method or Constructor; the hook is live once intercept is called. */
    HookBuilder hook(Executable origin);

    interface HookBuilder {
        HookBuilder setId(String id);

        HookHandle intercept(Hooker hooker);
    }

    interface Hooker {
        Object intercept(Chain chain) throws Throwable;
    }

    interface Chain {
        Object getThisObject();

        List<Object> getArgs();

        /** Runs the next hooker, or the original member after the last one; its result is returned. */
        Object proceed();
    }

    interface HookHandle {
        void unhook();
    }
}
