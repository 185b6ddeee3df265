/*
 * A back handler registered with a BackDispatcher. While enabled it takes back presses; the
 * handles of its registrations are kept so they can be cancelled, and updateCallback, if set,
 * runs when a registration is cancelled.
 */
package app.core;

import java.util.concurrent.CopyOnWriteArrayList;

public abstract class BackCallback {
    public boolean enabled;
    public final CopyOnWriteArrayList cancellables = new CopyOnWriteArrayList();
    public Action updateCallback;

    public BackCallback(boolean enabled) {
        this.enabled = enabled;
    }

    public abstract void handleOnBackPressed();
}
