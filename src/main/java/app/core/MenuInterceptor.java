/*
 * Two game-tools interceptors chosen by kind, each letting the host method run first. Kind 0
 * follows WindowManagerImpl.addView: the added window view is handed to the module's
 * GameToolsSettingsAttacher (through an ActionTask on the main thread), which adds the monitor
 * settings panel when the window is Game Booster's settings panel. Kind 1 follows the settings
 * activity's onResume: the MenuPresenter remembers the activity and adds its menu entry.
 */
package app.core;

import android.app.Activity;
import android.view.View;

import io.github.libxposed.api.XposedInterface;

import java.lang.invoke.VarHandle;
import java.lang.ref.WeakReference;

import net.renvezo.galaxygamemonitor.HookEntry;

public final class MenuInterceptor implements XposedInterface.Hooker {
    public final byte kind;
    public Object target;

    public MenuInterceptor(byte kind) {
        this.kind = kind;
    }

    @Override
    public final Object intercept(XposedInterface.Chain chain) {
        Object result = chain.proceed();
        switch (kind) {
            case 0: {
                Object view = chain.getArgs().get(0);
                if (view instanceof View) {
                    GameToolsSettingsAttacher hub = ((HookEntry) target).settingsAttacher;
                    ActionTask task = new ActionTask((byte) 1);
                    task.owner = hub;
                    task.host = (View) view;
                    VarHandle.storeStoreFence();
                    hub.runOnMainThread(task);
                }
                return result;
            }
            default: {
                MenuPresenter presenter = (MenuPresenter) target;
                Activity activity = (Activity) chain.getThisObject();
                presenter.activityRef = new WeakReference(activity);
                ActionTask task = new ActionTask((byte) 0);
                task.owner = presenter;
                task.host = activity;
                VarHandle.storeStoreFence();
                presenter.runOnMainThread(task);
                return result;
            }
        }
    }
}
