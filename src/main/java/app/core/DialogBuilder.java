/*
 * Builds a Material alert dialog from the AlertParams that callers fill in.
 */
package app.core;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

/**
 * Each create call reads params at that moment, so callers fill params before calling create.
 */
public final class DialogBuilder {
    public final AlertParams params = new AlertParams();
    private final MaterialAlertDialogBuilder builder;

    public DialogBuilder(Context context) {
        this.builder = new MaterialAlertDialogBuilder(context);
        // params.context is set to the builder's own context rather than the one passed in, so
        // callers inflate views with the same context the dialog uses.
        this.params.context = this.builder.getContext();
    }

    public final AlertDialog create() {
        AlertParams p = this.params;
        // The negative button gets no listener, so pressing it only dismisses the dialog.
        return this.builder.setTitle(p.title).setView(p.view).setPositiveButton(p.positiveText, p.positiveListener)
                .setNegativeButton(p.negativeText, null).create();
    }
}
