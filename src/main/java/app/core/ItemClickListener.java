/*
 * Click listener of a MonitorOverlayPanel row. While the row is the active title of an open page,
 * a click runs the page's back action; otherwise the row's callback gets the clicked TextView.
 */
package app.core;

import android.view.View;
import android.widget.TextView;

public final class ItemClickListener implements View.OnClickListener {
    public final byte kind;
    public MonitorOverlayPanel owner;
    public TextView view;
    public BundleCallback callback;

    public ItemClickListener(byte b) {
        this.kind = b;
    }

    @Override
    public final void onClick(View clicked) {
        MonitorOverlayPanel panel = this.owner;
        Action back = panel.backAction;
        if (panel.activeTitle == this.view && back != null) {
            back.invoke();
            return;
        }
        this.callback.invoke(this.view);
    }
}
