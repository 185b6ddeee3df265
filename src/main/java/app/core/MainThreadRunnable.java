/*
 * Runs an Action when posted to the main thread's handler.
 */
package app.core;

public final class MainThreadRunnable implements Runnable {
    public final byte kind;
    public Action action;

    public MainThreadRunnable(byte b) {
        this.kind = b;
    }

    @Override
    public final void run() {
        this.action.invoke();
    }
}
