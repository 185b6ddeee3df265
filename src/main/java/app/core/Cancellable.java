/*
 * A registration that can be undone.
 */
package app.core;

public interface Cancellable {
    void cancel();
}
