/*
 * A value computed once, on the first getValue, by its initializer; later calls return the same
 * value, null included.
 */
package app.core;

public class LazyValue {
    public Action initializer;
    public volatile boolean initialized;
    public Object value;

    public LazyValue(Action initializer) {
        this.initializer = initializer;
    }

    public final Object getValue() {
        if (!this.initialized) {
            synchronized (this) {
                if (!this.initialized) {
                    this.value = this.initializer.invoke();
                    this.initializer = null;
                    this.initialized = true;
                }
            }
        }
        return this.value;
    }
}
