/*
 * Posted by CrashStateStore.scheduleTimeout: once the process has run 20 seconds after its start
 * without the timeout being cancelled, the start counts as survived, and the store's state (if it
 * is still this pid's start in flight) is marked healthy through StateUpdateAction, under the
 * store's file lock.
 */
package app.core;

public final class TimeoutRunnable implements Runnable {
    public final byte kind;
    public CrashStateStore owner;
    public int pid;

    public TimeoutRunnable(byte kind) {
        this.kind = kind;
    }

    @Override
    public final void run() {
        CrashStateStore store = this.owner;
        if (store.cancelled.get()) {
            return;
        }
        StateUpdateAction update = new StateUpdateAction();
        update.store = store;
        update.requestId = this.pid;
        store.runExclusive(new Action() {
            @Override
            public Object call() {
                return update.get();
            }
        });
    }
}
