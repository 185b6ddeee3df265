/*
 * Implements Xposed hook callbacks chosen by kind, all sharing one SdhmsThermalHook owner. Kind 0
 * records a request through recordPolicy and returns null without running the original, when its
 * limiter is enabled and the stack checks pass. Kind 1 removes a request recorded for the same
 * target and returns null, and otherwise runs the original. Other kinds run the original, then
 * post a task with the last Context argument to the owner's handler.
 */
package app.core;

import android.content.Context;
import android.os.Handler;

import io.github.libxposed.api.XposedInterface;

import java.lang.invoke.VarHandle;
import java.util.List;

public final class HookInterceptor implements XposedInterface.Hooker {
    public final byte kind;
    public SdhmsThermalHook owner;
    public HookInterceptor(byte kind) {
        this.kind = kind;
    }

    public final Object intercept(XposedInterface.Chain chain) {
        try {
        byte i = kind;
        SdhmsThermalHook owner = this.owner;

        switch (i) {
            case 0:
                    Object obj = chain.getThisObject();
                    if (obj == null) return chain.proceed();
                    List args = chain.getArgs();
                Object arg0 = args.get(0);
                if (arg0 == null) return chain.proceed();
                // Each early exit calls chain.proceed(), so the original method runs whenever the
                // hook does not apply.
                if (owner.stopped) return chain.proceed();
                ScenarioMatch match = owner.resolveRequest(arg0);
                if (match == null) return chain.proceed();
                ThermalLimiter limiter = match.kind;
                boolean enabled;
                // enabledStates is read under its own lock and checked again after the object lock
                // is taken, since the map can change in between.
                synchronized (owner.enabledStates) {
                    enabled = Equality.equal(owner.enabledStates.get(limiter), Boolean.TRUE);
                }
                if (!enabled) return chain.proceed();
                // Both kind 0 and kind 1 lock on the value held in monitorField of the hooked
                // object, so their work on the same object is serialized. A null value throws
                // NullPointerException through getClass.
                Object key = owner.monitorField.get(obj);
                key.getClass();
                synchronized (key) {
                    List stacks = owner.getStacks(obj, match.kind);
                    ThermalLimiter limiter1 = match.kind;
                    boolean enabled2;
                    synchronized (owner.enabledStates) {
                        enabled2 = Equality.equal(owner.enabledStates.get(limiter1), Boolean.TRUE);
                    }
                    if (enabled2==false || owner.stopped)
                        return chain.proceed();
                    Class baseClass = owner.baseClass;
                    // The request is recorded only if some stack entry is an instance of baseClass
                    // and the request is not already in the list. Example: stacks [x] with x a
                    // baseClass instance and arg0 absent leads to recording and a null return;
                    // arg0 present leads to proceed.
                    if (stacks.isEmpty()) return chain.proceed();
                    else {
                        boolean bl = false;
                        for (Object stack:stacks){
                            if (baseClass.isInstance(stack)) {
                                bl = true;
                                break;
                            }
                        }
                        if(bl) {
                            if (stacks.contains(arg0)) return chain.proceed();
                            else
                                owner.recordPolicy(arg0, obj, match);
                        }else return chain.proceed();
                    }
                    // Returning null here skips the original call.
                    return null;
                }

            case 1:
                    Object obj2 = chain.getThisObject();
                    if (obj2 == null)

                        return chain.proceed();

                    List args2 = chain.getArgs();

                    Object firstArg = args2.get(0);
                    if (firstArg == null)
                        return chain.proceed();

                    boolean stopped = owner.stopped;
                    if (stopped || owner.resolveRequest(firstArg) == null) {

                        return chain.proceed();
                    }

                    Object syncState = owner.monitorField.get(obj2);
                    syncState.getClass();

                    synchronized (syncState) {
                        Object pending;
                        // The lock order is the object's monitor value first, then pendingStates.
                        synchronized (owner.pendingStates) {
                            // pendingStates の値から「記録済み owner」を取り出す
                            PolicyEntry ps = (PolicyEntry) owner.pendingStates.get(firstArg);
                            Object psOwner = null;
                            if (ps != null) {
                                psOwner = ps.stack;
                            }
                            // 現在の呼び出し対象と一致する場合は pendingStates からエントリを削除
                            if (psOwner == obj2) {
                                boolean removed = owner.pendingStates.remove(firstArg) != null;
                                if (removed) {
                                    pending = null;

                                    // null is returned only when an entry recorded for this same
                                    // object was removed. An entry recorded for another object
                                    // stays, and the call proceeds.
                                    return pending;
                                }
                            }

                        }

                        return chain.proceed();
                    }

            default:
                    
                    chain.getClass();
                    // The original runs first, and its result is returned unchanged after the task
                    // is posted.
                    Object result = chain.proceed();
                    List nodes = chain.getArgs();
                    Object obj3 = CollectionUtils.lastOrNull(nodes);
                    Context context = obj3 instanceof Context ? (Context)obj3 : null;

                    if (context != null) {
                        Handler handler = owner.handler;
                        // Task kind 9 runs later on the handler's thread with the owner and
                        // context set as fields.
                        PostedTask postedVisibilityTask = new PostedTask((byte)9);
                        postedVisibilityTask.target = owner;
                        postedVisibilityTask.argument = context;
                        // The fence orders the task's field writes before it is handed to the
                        // handler.
                        VarHandle.storeStoreFence();
                        handler.post(postedVisibilityTask);
                    }
                    return result;
        }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions from chain.proceed() without wrapping them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T erases to Throwable, so this throw is unchecked at compile time and the declared
        // return is never reached.
        throw (T) thrown;
    }
    
}
