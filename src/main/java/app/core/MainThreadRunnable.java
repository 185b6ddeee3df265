/*
 * Runs an Action when posted to the main thread's handler.
 */
package app.core;

public final class MainThreadRunnable implements Runnable {
    public final byte switching_field;
    public Action action;

    public MainThreadRunnable(byte b) {
        this.switching_field = b;
    }

    @Override
    public final void run() {
        this.action.invoke();
    }
}
