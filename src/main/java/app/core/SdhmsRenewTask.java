/*
 * Renews one SDHMS request on the handler for as long as its flag in the request store stays true.
 * Each run checks that it is still the registered task for its key, and returns if it is not. It
 * calls the registry's renew method on target by reflection, about every 10 s, and retries after 1
 * s on failure. When the flag turns false, or the handler refuses a post, the task removes its own
 * registry entry and cancels its pending callbacks.
 */
package app.core;

import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;

import java.util.Map;

/**
 * Periodically renews the SDHMS request timeout on the handler.
 */
public final class SdhmsRenewTask implements Runnable {
    private static final long RENEW_INTERVAL_MS = 10000L;
    private static final long RETRY_DELAY_MS = 1000L;

    public RenewRegistry registry;
    public Object key;
    public LeaseRecord request;
    public Long lastRenewUptimeMs;
    public Object target;
    public Handler handler;
    public int attempts;

    @Override
    public void run() {
        try {
            boolean isActive;
            // Locks the key first and then registry.lock. Other code taking both locks must use
            // the same order.
            synchronized (key) {
                synchronized (registry.lock) {
                    // A task that has been replaced or closed stops here without rescheduling
                    // itself.
                    if (registry.closed || registry.tasks.get(key) != this) return;
                    isActive = request.heldField.getBoolean(key);
                    if (isActive) {
                        long now = SystemClock.uptimeMillis();
                        // For example, if the last renewal was at 100000 ms and it is now 104000
                        // ms, the delay is 6000 ms. With no earlier renewal the delay is 0, so the
                        // request is renewed at once.
                        long delay =
                                lastRenewUptimeMs != null
                                        ? (RENEW_INTERVAL_MS
                                                - (now - lastRenewUptimeMs))
                                        : 0;
                        if (delay > 0) {
                            scheduleRenewal(delay);
                            return;
                        }
                        Object outcome;
                        try {
                            outcome =
                                    registry.renewMethod.invoke(
                                            target,
                                            30000
                                    );
                        } catch (Throwable renewError) {
                            outcome = ErrorWrapper.createFailure(renewError);
                        }
                        Throwable failure = ErrorWrapper.exceptionOrNull(outcome);
                        if (failure != null) {
                            String type = request.kind.name();
                            Log.w(
                                    "GalaxyGameMonitor",
                                    "Could not renew the SDHMS " + type + " request timeout",
                                    failure
                            );
                        }
                        // Only a success moves lastRenewUptimeMs forward. A failure leaves it as
                        // it was and retries after 1 s.
                        long nextDelay = RENEW_INTERVAL_MS;
                        if (!(outcome instanceof FailureResult)) {
                            lastRenewUptimeMs = SystemClock.uptimeMillis();
                        } else {
                            nextDelay = RETRY_DELAY_MS;
                        }
                        scheduleRenewal(nextDelay);
                        return;
                    } else {
                        // The request is no longer active, so the task unregisters itself and
                        // drops any post still pending.
                        Object remove = key;
                        SdhmsRenewTask task = (SdhmsRenewTask) registry.tasks.remove(remove);
                        if (task != null) task.handler.removeCallbacks(task);
                        return;
                    }
                }
            }
        } catch (Throwable error) {
            // Throws the caught throwable unchanged, checked exceptions included.
            throw rethrow(error);
        }
    }

    /**
     * Removes any pending post of this task first, so only one stays queued. If the handler
     * refuses the post, the task is dropped from the registry.
     */
    public void scheduleRenewal(long delay) {
        handler.removeCallbacks(this);
        if (!handler.postDelayed(this, delay)) {
            Object removeKey = key;
            Map map = registry.tasks;
            SdhmsRenewTask task = (SdhmsRenewTask) map.remove(removeKey);
            if (task != null) task.handler.removeCallbacks(task);
        }
    }

    // Rethrows checked exceptions from reflective access without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
