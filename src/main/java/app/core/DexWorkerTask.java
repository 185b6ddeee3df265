/*
 * Runs on the "GameMonitorDexWorker" thread HookEntry.resolveDex starts: scans the features the
 * cache did not hold and delivers the full bindings map to the callback from this thread. A failed
 * scan is logged and delivered as EmptyResult, so the hooks fall back to their fixed names.
 */
package app.core;

import android.app.Application;
import android.util.Log;

import java.util.LinkedHashMap;

import net.renvezo.galaxygamemonitor.HookEntry;

public final class DexWorkerTask implements Runnable {
    public HookEntry module;
    public Application application;
    public BatchLookup batch;
    public LinkedHashMap queries;
    public BundleCallback callback;

    @Override
    public final void run() {
        Object results;
        try {
            results = DexKitCache.scanFeatures(application, batch, queries);
        } catch (Throwable fail) {
            Log.w("GalaxyGameMonitor", "DexKit resolution failed", fail);
            results = EmptyResult.INSTANCE;
        }
        callback.deliver(results);
    }
}
