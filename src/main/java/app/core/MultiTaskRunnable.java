/*
 * Runs one of four jobs chosen by the kind byte, casting first, second and third to the types that
 * job expects, so callers must fill them to match. Kind 0 starts a font-metadata load on a
 * supplied thread pool. Kind 1 posts a follow-up task to a view. Kind 2 refreshes SDHMS thermal
 * limiter state through reflection. Every other kind forwards a call to the hook. Errors in kinds
 * 0 and 2 are caught and reported instead of being thrown.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.concurrent.ThreadPoolExecutor;

public final class MultiTaskRunnable implements Runnable {
    public final byte kind;
    public Object first;
    public Object second;
    public Object third;

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                ContextHolder contextHolder = (ContextHolder) first;
                DexKitFactory dexKitFactory = (DexKitFactory) second;
                ThreadPoolExecutor threadPoolExecutor = (ThreadPoolExecutor) third;
                try {
                    // A null config is turned into an exception so that it takes the same failure
                    // path as any load error.
                    FontConfig fontConfig = DexKitFactory.loadFontConfig((Context) contextHolder.context);
                    if (fontConfig == null) {
                        throw new RuntimeException("EmojiCompat font provider not available on this device.");
                    }
                    FontRequestLoader fontLoader = (FontRequestLoader) fontConfig.loader;
                    // The executor is assigned while holding the loader's lock, the same monitor
                    // other code using that lock synchronizes on.
                    synchronized (fontLoader.lock) {
                        fontLoader.executor = threadPoolExecutor;
                    }
                    MetadataLoader loader = fontConfig.loader;
                    ShutdownOnFinishCallback callback = new ShutdownOnFinishCallback();
                    callback.delegate = dexKitFactory;
                    callback.executor = threadPoolExecutor;
                    loader.load(callback);
                } catch (Throwable e) {
                    // On any failure, including a missing config, the factory is told and the pool
                    // is shut down.
                    dexKitFactory.fail(e);
                    threadPoolExecutor.shutdown();
                }
                return;
            case 1:
                View view = (View) first;
                MenuPresenter observer = (MenuPresenter) second;
                Activity activity = (Activity) third;
                // Posting puts the visibility task on the view's message queue, so it runs on the
                // UI thread after the current work.
                PostedTask postedVisibilityTask = new PostedTask((byte) 2);
                postedVisibilityTask.observer = observer;
                postedVisibilityTask.activity = activity;
                view.post(postedVisibilityTask);
                return;
            case 2:
                SdhmsThermalHook hook = (SdhmsThermalHook) first;
                Object gameState = second;
                EnumMap states = (EnumMap) third;
                // A stopped hook does nothing, not even scheduling a refresh.
                if (!hook.stopped) {
                    Object updateResult;
                    try {
                        // A failure to apply the states is only logged; the limiter refresh below
                        // still runs.
                        hook.applyStates(gameState, states);
                        updateResult = Unit.INSTANCE;
                    } catch (Throwable exception) {
                        updateResult = ErrorWrapper.createFailure(exception);
                    }
                    Throwable throwable = ErrorWrapper.exceptionOrNull(updateResult);
                    if (throwable != null) {
                        Log.w("GalaxyGameMonitor", "Could not update the SDHMS thermal limiters", throwable);
                    }

                    Object instance;
                    try {
                        // get(null) reads a static field. A thrown exception becomes a Failure,
                        // which is then mapped to null and skips the loop.
                        instance = hook.limitsSingletonField.get(null);
                    } catch (Throwable exception) {
                        instance = ErrorWrapper.createFailure(exception);
                    }
                    if (instance instanceof Failure) {
                        instance = null;
                    }
                    if (instance != null) {
                        // Each binding has its own try, so a failing query is logged with its name
                        // and the remaining bindings still run.
                        for (LimiterBinding binding : (ArrayList<LimiterBinding>) hook.requests) {
                            Object limiterResult;
                            try {
                                Object limiter = hook.getLimitMethod.invoke(instance, binding.kind.limiterName);
                                if (limiter != null) {
                                    LeaseRecord stateSnapshot = (LeaseRecord) hook.leases.get(binding.kind);
                                    if (stateSnapshot != null) {
                                        RenewRegistry leaseDriver = hook.lease;
                                        if (leaseDriver != null) {
                                            // The read and write run under the limiter's monitor
                                            // and only while the lease driver is not closed.
                                            synchronized (limiter) {
                                                if (!leaseDriver.closed) {
                                                    Object result;
                                                    try {
                                                        result = leaseDriver.read(stateSnapshot, limiter);
                                                    } catch (Throwable exception) {
                                                        result = ErrorWrapper.createFailure(exception);
                                                    }
                                                    if (result instanceof Failure) {
                                                        result = null;
                                                    }
                                                    // A failed or null read leaves the limiter
                                                    // unwritten, but onLimitChanged is still called.
                                                    if (result != null) {
                                                        leaseDriver.write(stateSnapshot, limiter, result, null);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    hook.onLimitChanged(binding, limiter);
                                    limiterResult = Unit.INSTANCE;
                                } else {
                                    // A null limiter skips the binding without calling
                                    // onLimitChanged.
                                    limiterResult = null;
                                }
                            } catch (Throwable exception) {
                                limiterResult = ErrorWrapper.createFailure(exception);
                            }

                            Throwable bindingFailure = ErrorWrapper.exceptionOrNull(limiterResult);
                            if (bindingFailure != null) {
                                StringBuilder message = new StringBuilder("Could not read the SDHMS ");
                                message.append(binding.kind.name());
                                message.append(" request");
                                Log.w("GalaxyGameMonitor", message.toString(), bindingFailure);
                            }
                        }
                    }
                    // A refresh is scheduled whenever the hook is not stopped, even when the
                    // singleton could not be read.
                    hook.scheduleRefresh();
                }
                return;
            // Any other kind hands the context and argument array to handleCall.
            default:
                ((SdhmsThermalHook) first).initialize((Context) second, (Object[]) third);
                return;
        }
    }

    public MultiTaskRunnable(byte kind) {
        this.kind = kind;
    }
}
