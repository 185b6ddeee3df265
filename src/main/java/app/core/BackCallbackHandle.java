/*
 * Cancellable handle that ties one BackCallback to a dispatcher; cancel undoes that link, and both
 * dispatcher and callback must be set before it is called.
 */
package app.core;

public final class BackCallbackHandle implements Cancellable {
    public BackCallback callback;
    public BackDispatcher dispatcher;

    @Override
    public final void cancel() {
        BackDispatcher backDispatcher = dispatcher;
        CallbackDeque callbacks = backDispatcher.callbacks;
        BackCallback backCallback = callback;
        callbacks.remove(backCallback);
        if (Equality.areEqual(backDispatcher.inProgressCallback, backCallback)) {
            backDispatcher.inProgressCallback = null;
        }
        backCallback.cancellables.remove(this);
        // The update action, if any, runs after the callback has been unregistered, and is then
        // cleared so it cannot fire again from here.
        Action action = backCallback.updateCallback;
        if (action != null) {
            action.invoke();
        }
        backCallback.updateCallback = null;
    }
}
