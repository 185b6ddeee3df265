/*
 * A cascading menu: one ListEntry per open level, anchored to anchorView.
 */
package app.core;

import android.view.View;

import java.util.ArrayList;

public class ListPopupBase {
    public final ArrayList entries = new ArrayList();
    public View anchorView;

    public boolean isShowing() {
        return this.entries.size() > 0 && !((ListEntry) this.entries.get(0)).popup.dismissed;
    }

    public void dismiss() {
        for (int i = this.entries.size() - 1; i >= 0; i--) {
            ((ListEntry) this.entries.get(i)).popup.dismiss();
        }
    }
}
