/*
 * Broadcast receiver for a hook owner. Kind 1: a FrequencyController re-reports on screen on/off.
 * Kind 2: an SdhmsThermalHook re-reads its settings once the user is unlocked.
 */
package app.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class ScreenReceiver extends BroadcastReceiver {
    public final Object owner;
    public final byte kind;

    public ScreenReceiver(Object owner, byte kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (kind == 1) {
            FrequencyController controller = (FrequencyController) owner;
            controller.handler.post(controller.updateTask);
        } else {
            SdhmsThermalHook hook = (SdhmsThermalHook) owner;
            hook.handler.post(hook.readSettingsTask);
        }
    }
}
