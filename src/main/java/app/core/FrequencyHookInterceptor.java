/*
 * Hooks into the host process and captures frequency-manager Binder transactions, then steers or
 * consumes them through a shared FrequencyController. The constructor's hookKind picks one of
 * three jobs. Kind 0 decodes acquire and release parcels sent to the controller's frequencyService
 * and records them in the controller's request map under its lock. When a game is active and a
 * bypass flag matches, it can answer the call itself. Kind 1 runs the hooked call and then
 * initializes the controller from an Application receiver. Any other kind runs the call and then
 * clears the game-active flag.
 */
package app.core;

import android.app.Application;
import android.os.IBinder;
import android.os.Parcel;
import android.os.StrictMode;

import io.github.libxposed.api.XposedInterface;

public final class FrequencyHookInterceptor implements XposedInterface.Hooker {
    /**
     * Must be assigned before any hooked call reaches intercept, since every branch that uses the
     * controller dereferences it without a null check.
     */
    public FrequencyController owner;
    // Selects which hooked method this instance handles.
    public final byte hookKind;

    public FrequencyHookInterceptor(byte hookKind) {
        this.hookKind = hookKind;
    }

    public final Object intercept(XposedInterface.Chain chain) {
        FrequencyRequest request = null;
        FrequencyController controller = this.owner;
        switch (this.hookKind) {
            case 0:
                {
                    // Binder transaction sent to the custom frequency manager service
                    Object obj = chain.getArgs().get(0);
                    int transactionCode = (Integer) obj;
                    // The inTransaction check keeps the controller's own calls from being captured
                    // again. Only one-way calls are captured: no reply parcel in the third
                    // argument and a flags value of 1, which is IBinder.FLAG_ONEWAY.
                    if (!Equality.areEqual(controller.inTransaction.get(), Boolean.TRUE)
                            && (transactionCode == controller.acquireTransaction || transactionCode == controller.releaseTransaction)
                            && chain.getArgs().get(2) == null
                            && Equality.areEqual(chain.getArgs().get(3), 1)) {
                        IBinder iBinder = controller.frequencyService;
                        if (iBinder == null) {
                            return chain.proceed();
                        }
                        // Transactions on any other binder pass through, so only the captured
                        // service object is inspected.
                        if (chain.getThisObject() != iBinder) {
                            return chain.proceed();
                        }
                        Object obj2 = chain.getArgs().get(1);
                        Parcel parcel;
                        if (obj2 instanceof Parcel) {
                            parcel = (Parcel) obj2;
                        } else {
                            parcel = null;
                        }
                        if (parcel == null) {
                            return chain.proceed();
                        }
                        boolean isAcquire = transactionCode == controller.acquireTransaction;
                        int parcelSize = parcel.dataSize();
                        // Parcels of 64 to 2048 bytes are decoded. A 63-byte or 2049-byte parcel
                        // is passed on with request left null.
                        if (64 <= parcelSize && parcelSize < 2049) {
                            // The read position is saved and restored in finally, so the service
                            // later reads the parcel as if it had never been touched.
                            int i = parcel.dataPosition();
                            // enforceInterface applies the strict-mode header carried in the
                            // parcel to the current thread, so the caller's policy is put back
                            // afterwards.
                            StrictMode.ThreadPolicy threadPolicy = StrictMode.getThreadPolicy();
                            try {
                                parcel.setDataPosition(0);
                                parcel.enforceInterface("android.os.ICustomFrequencyManager");
                                // Only requests whose first field is this process's own pid are
                                // taken.
                                if (parcel.readInt() == android.os.Process.myPid()) {
                                    int uid = parcel.readInt();
                                    if (!isAcquire) {
                                        FrequencyRequest releaseRequest = new FrequencyRequest(iBinder, uid, null, 0, null);
                                        // A release is accepted only when the parcel holds nothing
                                        // after the two ints.
                                        if (parcel.dataAvail() == 0) {
                                            request = releaseRequest;
                                        }
                                    } else {
                                        String packageName = parcel.readString();
                                        if (packageName != null) {
                                            String normalized = packageName.replace('/', '.');
                                            // Only package names that match the game service
                                            // package, or sit under it, are decoded further once
                                            // slashes are turned into dots.
                                            if (normalized.equals("com.samsung.android.game.gos")
                                                    || normalized.startsWith("com.samsung.android.game.gos.")) {
                                                int requestType = parcel.readInt();
                                                int[] freqs = parcel.createIntArray();
                                                // The frequency array must exist, must end the
                                                // parcel and must have an even length, so that its
                                                // values come in pairs. Four entries pass; three
                                                // fail.
                                                if (freqs != null && parcel.dataAvail() == 0 && freqs.length % 2 == 0) {
                                                    request = new FrequencyRequest(iBinder, uid, packageName, requestType, freqs);
                                                }
                                            }
                                        }
                                    }
                                }
                            } catch (RuntimeException e) {
                                // Malformed parcels are passed through unchanged.
                            } finally {
                                parcel.setDataPosition(i);
                                StrictMode.setThreadPolicy(threadPolicy);
                            }
                        }
                        if (request == null) {
                            return chain.proceed();
                        }
                        // Every change to the request map and every check of shutdown happens
                        // under the controller's lock.
                        Object lock = controller.lock;
                        synchronized (lock) {
                            if (controller.shutdown) {
                                return chain.proceed();
                            }
                            // A request with a binder and at least one of the GPU, CPU or NPU
                            // requests is stored. Any other request, for example a release,
                            // removes the entry for that pid further down.
                            if (request.binder != null && (request.gpuMax != null || request.cpuMax != null || request.npuMax != null)) {
                                // The map holds at most 32 pids, but a pid already present is
                                // always replaced. With 32 entries a new pid is not stored, yet it
                                // can still be bypassed below.
                                if (controller.requests.size() < 32 || controller.requests.containsKey(request.token)) {
                                    boolean wasEmpty = controller.requests.isEmpty();
                                    controller.requests.put(request.token, request);
                                    // The update task is posted only when the map goes from empty
                                    // to non-empty.
                                    if (wasEmpty) {
                                        controller.handler.post(controller.updateTask);
                                    }
                                }
                                if (controller.gameActive) {
                                    BypassFlags bypassFlags = controller.bypassFlags;
                                    if (bypassFlags.gpu && request.gpuMax != null
                                            || bypassFlags.cpu && request.cpuMax != null
                                            || bypassFlags.npu && request.npuMax != null) {
                                        Object result;
                                        try {
                                            result = controller.sendRequest(request, controller.bypassFlags);
                                        } catch (Throwable e) {
                                            result = ErrorWrapper.createFailure(e);
                                        }
                                        // If sendRequest throws or returns false, the original
                                        // transaction proceeds.
                                        if (!(Boolean) (result instanceof FailureResult ? Boolean.FALSE : result)) {
                                            return chain.proceed();
                                        }
                                        // A true result from filterRequest schedules another run
                                        // of the update task.
                                        if (controller.filterRequest(request, controller.bypassFlags)) {
                                            controller.handler.post(controller.updateTask);
                                        }
                                        // The transaction is consumed instead of reaching the service.
                                        return Boolean.TRUE;
                                    }
                                }
                                return chain.proceed();
                            }
                            controller.requests.remove(Integer.valueOf(request.token));
                            return chain.proceed();
                        }
                    }
                    return chain.proceed();
                }
            case 1:
                {
                    // The hooked method runs first, so initialization sees an Application that the
                    // original call has already set up.
                    Object res = chain.proceed();
                    Object thisObject2 = chain.getThisObject();
                    Application context;
                    if (thisObject2 instanceof Application) {
                        context = (Application) thisObject2;
                    } else {
                        context = null;
                    }
                    if (context != null) {
                        controller.initialize(context, null);
                    }
                    return res;
                }
            default:
                {
                    try {
                        return chain.proceed();
                    } finally {
                        // Placed in finally, so the game-active flag is cleared even when the
                        // hooked call throws.
                        controller.setGameActive(false);
                    }
                }
        }
    }
}
