/*
 * A spinner whose choices open in a DropdownPopup.
 */
package app.core;

import android.content.Context;
import android.widget.Spinner;

public class SpinnerView extends Spinner {
    public DropdownPopup layout;

    public SpinnerView(Context context) {
        super(context);
    }

    public final DropdownPopup getInternalPopup() {
        return this.layout;
    }
}
