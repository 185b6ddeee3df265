/*
 * Positive button of the monitor order dialog: hands the order edited in the dialog (the first
 * value of order) to callback.
 */
package app.core;

import android.content.DialogInterface;

import java.util.List;

public final class OrderDialogListener implements DialogInterface.OnClickListener {
    public final byte kind;
    public MonitorOrderState callback;
    public ValuePair order;

    public OrderDialogListener(byte kind) {
        this.kind = kind;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.callback.apply((List) this.order.first);
    }
}
