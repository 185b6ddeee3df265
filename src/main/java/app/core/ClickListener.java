/*
 * Click handler for the settings screen's buttons, chosen by kind: 0 opens the license documents,
 * 1 reloads Game Booster, any other kind opens the GPU performance dialog.
 */
package app.core;

import android.view.View;

import net.renvezo.galaxygamemonitor.MainActivity;

public final class ClickListener implements View.OnClickListener {
    public final byte kind;
    public MainActivity activity;

    public ClickListener(byte kind) {
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                MainActivity.openLicenses(this.activity, view);
                return;
            case 1:
                MainActivity.reloadGameBooster(this.activity, view);
                return;
            default:
                MainActivity.showGpuPerformance(this.activity, view);
        }
    }
}
