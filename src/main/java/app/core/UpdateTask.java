/*
 * A FrequencyController's main-thread task. Kind 1 refreshes and reports the GOS session; kind 0,
 * posted once by stopAndSnapshot, reports an ended session and drops the provider link.
 */
package app.core;

import android.content.Context;

public final class UpdateTask implements Runnable {
    public final byte kind;
    public FrequencyController owner;

    public UpdateTask(byte kind) {
        this.kind = kind;
    }

    @Override
    public final void run() {
        FrequencyController controller = this.owner;
        if (kind == 1) {
            controller.refresh(false);
            return;
        }
        Context context = controller.appContext;
        if (context != null) {
            // A session with no game and no ceilings tells the provider this controller's
            // requests and matches are gone.
            controller.reportSession(context, new GosState());
        }
        controller.unlinkProvider();
    }
}
