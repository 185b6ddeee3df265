/*
 * Outcomes of the Game Booster reload, each with the label shown under the reload button.
 */
package app.core;

import net.renvezo.galaxygamemonitor.R;

public enum ReloadStatus {
    RUNNING(R.string.reload_status_running),
    REQUESTED(R.string.reload_status_requested),
    PRIMARY_USER_ONLY(R.string.reload_status_primary_user_only),
    UNAVAILABLE(R.string.reload_status_unavailable),
    FAILED(R.string.reload_status_failed),
    ROOT_REQUIRED(R.string.reload_status_root_required);

    public final int labelRes;

    ReloadStatus(int labelRes) {
        this.labelRes = labelRes;
    }
}
