/*
 * Installs the module's hooks in one host process once its Application is attached; kind picks
 * the host: 0 GOS, 1 SDHMS, 2 game tools. Delivered the Application, it runs the crash guard and,
 * when hooks are allowed, asks HookEntry.resolveDex for the process's DexKit bindings with itself
 * as the callback; delivered those bindings (on the calling or the DexKit worker thread), it
 * installs the process's hooks.
 */
package app.core;

import android.app.Application;
import android.os.Handler;

import io.github.libxposed.api.XposedModuleInterface;

import java.lang.invoke.VarHandle;
import java.util.LinkedHashMap;
import java.util.Map;

import net.renvezo.galaxygamemonitor.HookEntry;

public final class BootstrapInterceptor implements BundleCallback {
    public final byte kind;
    public HookEntry module;
    public XposedModuleInterface.PackageReadyParam packageParam;
    public volatile Application application;

    public BootstrapInterceptor(byte kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object value) {
        if (value instanceof Application) {
            Application app = (Application) value;
            if (!module.evaluateCrashGuard(app)) {
                return null;
            }
            application = app;
            LinkedHashMap queries = kind == 0 ? FrequencyController.resolvers
                    : kind == 1 ? SdhmsThermalHook.RESOLVERS : HookEntry.dexKitQueries;
            module.resolveDex(app, app.getApplicationInfo().sourceDir, queries, this);
            return null;
        }
        Map bindings = (Map) value;
        Application app = application;
        ClassLoader loader = packageParam.getClassLoader();
        String sourceDir = app.getApplicationInfo().sourceDir;
        switch (kind) {
            case 0: {
                FrequencyController controller = module.hookGosPerformance(loader, sourceDir, bindings);
                if (controller != null) {
                    controller.initialize(app, null);
                }
                return null;
            }
            case 1: {
                SdhmsThermalHook hook = module.hookSdhmsThermal(loader, sourceDir, bindings);
                if (hook != null) {
                    Handler handler = hook.handler;
                    MultiTaskRunnable start = new MultiTaskRunnable((byte) 3);
                    start.first = hook;
                    start.second = app;
                    start.third = new Object[0];
                    VarHandle.storeStoreFence();
                    handler.post(start);
                }
                return null;
            }
            default:
                if (module.hookGosTelemetry(loader, (Map) bindings.get("gb_telemetry"))) {
                    module.hookSettingsMenu(loader, (Map) bindings.get("gb_settings"));
                    module.hookWindowCapture();
                    module.displaySettingsWatcher.scheduleCheck(app);
                }
                return null;
        }
    }
}
