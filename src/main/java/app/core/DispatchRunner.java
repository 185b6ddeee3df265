/*
 * Wraps this runner in a MetadataLoadCallback and hands it to the host processor's
 * dispatcher. host must be set before schedule is called. Any Throwable from dispatching goes to
 * the processor's handleFailure instead of escaping. metadataRepo and listener are volatile, so
 * writes to them are visible across threads.
 */
package app.core;

import java.lang.invoke.VarHandle;

public final class DispatchRunner {
    public EmojiProcessor host;
    public volatile MetadataRepo metadataRepo;
    public volatile WidgetDelegate listener;

    public final void schedule() {
        EmojiProcessor processor = host;
        try {
            MetadataLoadCallback executor = new MetadataLoadCallback();
            executor.runner = this;
            VarHandle.storeStoreFence();
            processor.dispatcher.dispatch(executor);
        } catch (Throwable t) {
            processor.handleFailure(t);
        }
    }
}
