/*
 * Dialog that receives the touches falling outside its content.
 */
package app.core;

import android.app.Dialog;
import android.content.Context;

public class PopupContainer extends Dialog {
    public PopupContainer(Context context) {
        super(context);
    }
}
