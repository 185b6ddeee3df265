/*
 * The list shown in a Popup; it takes touch events forwarded from the view that opened it.
 */
package app.core;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.ListView;

public class PopupContent extends ListView {
    public PopupContent(Context context) {
        super(context);
    }

    /**
     * Handles a forwarded event while the pointer that started the gesture is still in it.
     */
    public boolean dispatchTouch(MotionEvent event, int pointerId) {
        if (event.findPointerIndex(pointerId) < 0) {
            return false;
        }
        return dispatchTouchEvent(event);
    }
}
