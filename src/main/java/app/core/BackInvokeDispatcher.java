/*
 * Routes a back invocation to target by kind: 0 calls BackPressDelegate.onBackPressed, 1 calls
 * BackDispatcher.dispatchBack, and any other value calls Runnable.run. target must already hold
 * that type, or the cast throws.
 */
package app.core;

import android.window.OnBackInvokedCallback;

public final class BackInvokeDispatcher implements OnBackInvokedCallback {
    public Object target;
    public final byte kind;

    public BackInvokeDispatcher(byte kind) {
        this.kind = kind;
    }

    @Override
    public final void onBackInvoked() {
        byte kind = this.kind;
        Object target = this.target;
        switch (kind) {
            case 0:
                ((BackPressDelegate) target).onBackPressed();
                return;
            case 1:
                ((BackDispatcher) target).dispatchBack();
                return;
            default:
                ((Runnable) target).run();
                return;
        }
    }
}
