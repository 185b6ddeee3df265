/*
 * A value computed by its initializer on the first get and kept for every later get. The first
 * computation is synchronized, so the initializer runs at most once.
 */
package app.core;

public final class HandlerProvider {
    private static final Object UNSET = new Object();
    private Action initializer;
    private volatile Object value = UNSET;

    public HandlerProvider(Action initializer) {
        this.initializer = initializer;
    }

    public final Object get() {
        Object result = this.value;
        if (result != UNSET) {
            return result;
        }
        synchronized (this) {
            if (this.value == UNSET) {
                this.value = this.initializer.run();
                this.initializer = null;
            }
            return this.value;
        }
    }
}
