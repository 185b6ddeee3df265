/*
 * Lazily creates one shared ExecutorHolder. getInstance uses double-checked locking on the class
 * monitor over a volatile field. The constructor builds a LockHolder with its own monitor object
 * before storing it in the final lock field.
 */
package app.core;

import java.lang.invoke.VarHandle;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public final class ExecutorHolder extends CoreBase {

    public static volatile ExecutorHolder INSTANCE;

    public final LockHolder lockHolder;

    public ExecutorHolder() {
        super(0);
        LockHolder locks = new LockHolder();
        locks.lock = new Object();
        NumberedThreadFactory threadFactory = new NumberedThreadFactory();
        threadFactory.counter = new AtomicInteger(0);
        VarHandle.storeStoreFence();
        Executors.newFixedThreadPool(4, threadFactory);
        VarHandle.storeStoreFence();
        this.lockHolder = locks;
    }

    /**
     * Once INSTANCE is set, the unlocked read is the fast path. The second check under the lock
     * stops two racing callers from both constructing an instance.
     */
    public static ExecutorHolder getInstance() {
        if (INSTANCE != null) {
            return INSTANCE;
        }
        synchronized (ExecutorHolder.class) {
            if (INSTANCE == null) {
                INSTANCE = new ExecutorHolder();
            }
        }
        return INSTANCE;
    }
}
