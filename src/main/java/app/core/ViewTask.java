/*
 * A task bound to a Presenter that undoes what it set up when detached.
 */
package app.core;

public abstract class ViewTask {
    public final Presenter presenter;

    public ViewTask(Presenter presenter) {
        this.presenter = presenter;
    }

    public abstract void detach();
}
