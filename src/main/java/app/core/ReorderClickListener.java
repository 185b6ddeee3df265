/*
 * Opens the monitor order dialog for the item switches held in switches and laid out in layout.
 */
package app.core;

import android.view.View;
import android.widget.LinearLayout;

import java.util.LinkedHashMap;

import net.renvezo.galaxygamemonitor.MainActivity;

public final class ReorderClickListener implements View.OnClickListener {
    public final byte kind;
    public MainActivity activity;
    public LinearLayout layout;
    public LinkedHashMap switches;

    public ReorderClickListener(byte kind) {
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        MainActivity.showReorderDialog(this.activity, this.layout, this.switches, view);
    }
}
