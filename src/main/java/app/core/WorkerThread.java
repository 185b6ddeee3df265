/*
 * Thread that runs one Action.
 */
package app.core;

public final class WorkerThread extends Thread {
    public final Action action;

    public WorkerThread(Action action) {
        this.action = action;
    }

    @Override
    public final void run() {
        // Calling run directly, not start, executes the action on the calling thread.
        this.action.run();
    }
}
