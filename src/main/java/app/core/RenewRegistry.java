/*
 * Keeps the timeouts of held SDHMS dvfs requests (SemDvfsManager) renewed. attach hooks each
 * record's apply method; after an apply, a held limit's dvfs request gets an SdhmsRenewTask, keyed
 * by the limit object, that calls acquire(timeout) on the handler the callback supplies. release
 * closes the registry, undoes the hooks and cancels every task.
 */
package app.core;

import android.os.Handler;

import io.github.libxposed.api.XposedInterface;

import java.lang.invoke.VarHandle;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.renvezo.galaxygamemonitor.HookEntry;

public final class RenewRegistry {
    public final Object lock = new Object();
    // Renew task per limit object; guarded by lock.
    public final HashMap tasks = new HashMap();
    public final ArrayList hooks = new ArrayList();
    public final HookEntry module;
    // Supplies the handler the renew tasks run on.
    public final Action handlerSource;
    public final Class leaseType;
    public final Method renewMethod;
    public volatile boolean closed;

    public RenewRegistry(HookEntry module, ClassLoader classLoader, Action handlerSource) throws ReflectiveOperationException {
        this.module = module;
        this.handlerSource = handlerSource;
        leaseType = classLoader.loadClass("com.samsung.android.os.SemDvfsManager");
        renewMethod = leaseType.getDeclaredMethod("acquire", Integer.TYPE);
        renewMethod.setAccessible(true);
    }

    public final void attach(List records) {
        for (LeaseRecord record : (List<LeaseRecord>) records) {
            LimiterInterceptor interceptor = new LimiterInterceptor((byte) 0);
            interceptor.registry = this;
            interceptor.record = record;
            VarHandle.storeStoreFence();
            XposedInterface.HookHandle handle = module.hook(record.applyMethod)
                    .setId("sdhms-" + record.kind.name() + "-lease").intercept(interceptor);
            synchronized (lock) {
                hooks.add(handle);
            }
        }
    }

    // The dvfs request to renew while the limit is held, else null.
    public final Object read(LeaseRecord record, Object limit) throws IllegalAccessException {
        return record.heldField.getBoolean(limit) ? record.dvfsField.get(limit) : null;
    }

    /**
     * Starts renewing target for the limit object unless a task already renews that same target;
     * a task for another target is replaced. Callers hold the limit object's lock.
     */
    public final void write(LeaseRecord record, Object limit, Object target, Long lastRenewUptimeMs) {
        synchronized (lock) {
            if (closed) return;
            SdhmsRenewTask current = (SdhmsRenewTask) tasks.get(limit);
            if (current != null && current.target == target) return;
            if (current != null) current.handler.removeCallbacks(current);
            SdhmsRenewTask task = new SdhmsRenewTask();
            task.registry = this;
            task.key = limit;
            task.request = record;
            task.lastRenewUptimeMs = lastRenewUptimeMs;
            task.target = target;
            task.handler = (Handler) handlerSource.call();
            tasks.put(limit, task);
            task.scheduleRenewal(0L);
        }
    }

    public final void release() {
        synchronized (lock) {
            closed = true;
            for (Object handle : hooks) {
                ((XposedInterface.HookHandle) handle).unhook();
            }
            hooks.clear();
            for (Object task : tasks.values()) {
                ((SdhmsRenewTask) task).handler.removeCallbacks((SdhmsRenewTask) task);
            }
            tasks.clear();
        }
    }
}
