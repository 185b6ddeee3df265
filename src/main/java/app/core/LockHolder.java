/*
 * A lock object and the main-thread handler that is created lazily under it.
 */
package app.core;

import android.os.Handler;

public final class LockHolder {
    public Object lock;
    public volatile Handler mainHandler;
}
