/*
 * A value computed by its initializer on the first get and kept for every later get (a LazyValue
 * read through get).
 */
package app.core;

public final class HandlerProvider extends LazyValue {

    public HandlerProvider(Action initializer) {
        super(initializer);
    }

    public final Object get() {
        return getValue();
    }
}
