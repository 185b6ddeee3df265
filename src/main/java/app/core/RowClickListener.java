/*
 * Resets the crash guard from its row and shows the result in statusView.
 */
package app.core;

import android.view.View;

import com.google.android.material.textview.MaterialTextView;

import net.renvezo.galaxygamemonitor.MainActivity;

public final class RowClickListener implements View.OnClickListener {
    public final byte kind;
    public MainActivity activity;
    public MaterialTextView statusView;

    public RowClickListener(byte kind) {
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        MainActivity.resetCrashGuard(this.activity, this.statusView, view);
    }
}
