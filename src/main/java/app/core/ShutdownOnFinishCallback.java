/*
 * Callback wrapper whose fail and complete pass their argument to delegate and shut down executor
 * in a finally block, so the pool is shut down even when the delegate throws; executor is read
 * before the delegate runs.
 */
package app.core;

import java.util.concurrent.ThreadPoolExecutor;

// Forwards to the delegate, then shuts the executor down.
public final class ShutdownOnFinishCallback extends DexKitFactory {

    public DexKitFactory delegate;
    public ThreadPoolExecutor executor;

    @Override
    public final void fail(Throwable event) {
        ThreadPoolExecutor pool = this.executor;

        try {
            this.delegate.fail(event);
        } finally {
            pool.shutdown();
        }

    }

    @Override
    public final void complete(FragmentStore result) {
        ThreadPoolExecutor pool = this.executor;

        try {
            this.delegate.complete(result);
        } finally {
            pool.shutdown();
        }

    }
}
