/*
 * Two HookEntry interceptors chosen by kind. Kind 0 runs after Game Booster's GOS binding manager
 * connects (onServiceConnected): it reads the manager's GOS-interface field (first) and Context
 * field (second) and hands the service's class to HookEntry.hookSystemMonitor. Kind 1 runs after
 * Application.attach: the first attach in the process (first is that hook's AtomicBoolean) hands
 * the attached Application to the callback (second), which bootstraps the module's hooks.
 */
package app.core;

import android.content.Context;
import android.util.Log;

import io.github.libxposed.api.XposedInterface;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicBoolean;

import net.renvezo.galaxygamemonitor.HookEntry;

public final class HookEntryInterceptor implements XposedInterface.Hooker {
    public final byte kind;
    public HookEntry module;
    public Object first;
    public Object second;

    public HookEntryInterceptor(byte kind) {
        this.kind = kind;
    }

    @Override
    public final Object intercept(XposedInterface.Chain chain) {
        Object result = chain.proceed();
        Object thisObject = chain.getThisObject();
        switch (kind) {
            case 0:
                try {
                    Object service = ((Field) first).get(thisObject);
                    Object context = ((Field) second).get(thisObject);
                    if (service != null && context instanceof Context) {
                        module.hookSystemMonitor(service.getClass(), (Context) context);
                    }
                } catch (Throwable fail) {
                    Log.w("GalaxyGameMonitor", "Game Booster system-monitor hook unavailable", fail);
                }
                return result;
            default:
                if (((AtomicBoolean) first).compareAndSet(false, true)) {
                    ((BundleCallback) second).deliver(thisObject);
                }
                return result;
        }
    }
}
