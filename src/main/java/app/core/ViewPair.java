/*
 * An extra overlay cell and the TextView inside it that shows the value.
 */
package app.core;

import android.widget.LinearLayout;
import android.widget.TextView;

public final class ViewPair {
    public LinearLayout cell;
    public TextView value;
}
