/*
 * Hands a back press to the most recently added enabled BackCallback, or to the fallback when no
 * callback is enabled. inProgressCallback is the callback handling the current back gesture.
 */
package app.core;

import java.util.Iterator;

public class BackDispatcher {
    public final CallbackDeque callbacks = new CallbackDeque();
    public BackCallback inProgressCallback;
    public Runnable fallback;

    public final void dispatchBack() {
        BackCallback handler = null;
        Iterator iterator = this.callbacks.descendingIterator();
        while (iterator.hasNext()) {
            BackCallback callback = (BackCallback) iterator.next();
            if (callback.enabled) {
                handler = callback;
                break;
            }
        }
        this.inProgressCallback = null;
        if (handler != null) {
            handler.handleOnBackPressed();
        } else if (this.fallback != null) {
            this.fallback.run();
        }
    }
}
