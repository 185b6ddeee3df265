/*
 * The parts of an alert dialog that DialogBuilder turns into the dialog: its context, title,
 * content view and the two buttons.
 */
package app.core;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

public final class AlertParams {
    public Context context;
    public CharSequence title;
    public View view;
    public CharSequence positiveText;
    public DialogInterface.OnClickListener positiveListener;
    public CharSequence negativeText;
}
