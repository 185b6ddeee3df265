/*
 * Base touch listener that starts tap and long-press timers on ACTION_DOWN. When the tracked
 * pointer moves beyond the view's bounds plus the touch slop, it cancels the timers and lets
 * onLongPress decide whether to take over the gesture. After a takeover (consumed is true), each
 * event is converted to the popup content's coordinates and dispatched to it. When forwarding
 * stops, the popup is dismissed. Subclasses supply the popup and onLongPress, and the constructor
 * registers for attach-state changes so that detaching resets the state.
 */
package app.core;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.lang.invoke.VarHandle;

public abstract class TouchSlopHandler implements View.OnTouchListener, View.OnAttachStateChangeListener {
    public PressTask tapTask;
    public PressTask longPressTask;
    /**
     * True while events go to the popup instead of being handled here; it is set from each onTouch
     * result.
     */
    public boolean consumed;
    /**
     * Id of the first pointer of the current gesture; onViewDetachedFromWindow sets it to -1.
     */
    public int pointerId;
    public final int tapTimeout;
    public final int longPressTimeout;
    public final float touchSlop;
    public final View view;
    public final int[] location = new int[2];

    public TouchSlopHandler(View view) {
        this.view = view;
        view.setLongClickable(true);
        view.addOnAttachStateChangeListener(this);
        this.touchSlop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
        int tapTimeout = ViewConfiguration.getTapTimeout();
        this.tapTimeout = tapTimeout;
        // The long-press delay is the midpoint of the tap timeout and the system long-press
        // timeout; for example, 100 and 500 give 300 ms.
        this.longPressTimeout = (tapTimeout + ViewConfiguration.getLongPressTimeout()) / 2;
    }

    public final void cancelPending() {
        PressTask pressTask = this.longPressTask;
        View view = this.view;
        if (pressTask != null) {
            view.removeCallbacks(pressTask);
        }
        PressTask pressTask2 = this.tapTask;
        if (pressTask2 != null) {
            view.removeCallbacks(pressTask2);
        }
    }

    /**
     * Always returns true, so with this default a failed forward in onTouch ends the takeover;
     * subclasses may override it.
     */
    public boolean dismissPopup() {
        Popup popup = getPopup();
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }
        return true;
    }

    public abstract Popup getPopup();

    public abstract boolean onLongPress();

    @Override // android.view.View.OnTouchListener
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        boolean z;
        boolean z2 = this.consumed;
        View view2 = this.view;
        if (!z2) {
            z = false;
            if (view2.isEnabled()) {
                int actionMasked = motionEvent.getActionMasked();
                // Masked actions are MotionEvent codes: 0 down, 1 up, 2 move and 3 cancel.
                if (actionMasked != 0) {
                    if (actionMasked != 1) {
                        if (actionMasked == 2) {
                            int iFindPointerIndex = motionEvent.findPointerIndex(this.pointerId);
                            if (iFindPointerIndex >= 0) {
                                float x = motionEvent.getX(iFindPointerIndex);
                                float y = motionEvent.getY(iFindPointerIndex);
                                float f = this.touchSlop;
                                // Out-of-bounds test with a slop margin on every side; for a view
                                // 100 wide with slop 8, x stays inside from -8 up to just below
                                // 108.
                                if (!(x >= -f) || !(y >= -f) || !(x < ((float) (view2.getRight() - view2.getLeft())) + f) || !(y < ((float) (view2.getBottom() - view2.getTop())) + f)) {
                                    cancelPending();
                                    // Stops the parent from intercepting the rest of the gesture
                                    // once this handler may take it over.
                                    view2.getParent().requestDisallowInterceptTouchEvent(true);
                                    z = onLongPress();
                                }
                            }
                        } else if (actionMasked == 3) {
                            cancelPending();
                        }
                    } else {
                        cancelPending();
                    }
                } else {
                    // Tracks the down pointer so later moves read that same pointer's coordinates.
                    this.pointerId = motionEvent.getPointerId(0);
                    PressTask pressTask = this.tapTask;
                    // Each task is created once, published after a fence and reused by later
                    // gestures.
                    if (pressTask == null) {
                        pressTask = new PressTask((byte) 0);
                        pressTask.owner = this;
                        VarHandle.storeStoreFence();
                        this.tapTask = pressTask;
                    }
                    view2.postDelayed(pressTask, this.tapTimeout);
                    PressTask pressTask2 = this.longPressTask;
                    if (pressTask2 == null) {
                        pressTask2 = new PressTask((byte) 1);
                        pressTask2.owner = this;
                        VarHandle.storeStoreFence();
                        this.longPressTask = pressTask2;
                    }
                    view2.postDelayed(pressTask2, this.longPressTimeout);
                }
            }
            if (z) {
                // Send a cancel event so the view drops its own touch handling
                long uptimeMillis = SystemClock.uptimeMillis();
                // Action 3 is ACTION_CANCEL, so the view drops its own handling of the gesture
                // after the takeover.
                MotionEvent motionEventObtain = MotionEvent.obtain(uptimeMillis, uptimeMillis, 3, 0.0f, 0.0f, 0);
                view2.onTouchEvent(motionEventObtain);
                motionEventObtain.recycle();
            }
        } else {
            boolean forwarded = false;
            Popup popup = getPopup();
            if (popup != null && popup.isShowing()) {
                PopupContent contentView = popup.getContentView();
                if (contentView != null && contentView.isShown()) {
                    // Adds the view's screen position and subtracts the content's, turning
                    // view-local coordinates into content-local ones. For example, view at (10,
                    // 20), content at (50, 60) and an event at (5, 5) give (-35, -35).
                    MotionEvent motionEventObtainNoHistory = MotionEvent.obtainNoHistory(motionEvent);
                    int[] iArr = this.location;
                    view2.getLocationOnScreen(iArr);
                    motionEventObtainNoHistory.offsetLocation(iArr[0], iArr[1]);
                    contentView.getLocationOnScreen(iArr);
                    motionEventObtainNoHistory.offsetLocation(-iArr[0], -iArr[1]);
                    boolean zDispatchTouch = contentView.dispatchTouch(motionEventObtainNoHistory, this.pointerId);
                    motionEventObtainNoHistory.recycle();
                    int actionMasked2 = motionEvent.getActionMasked();
                    // Forwarding continues only while the content accepts the event and the
                    // gesture is neither up nor cancel.
                    if (zDispatchTouch && actionMasked2 != 1 && actionMasked2 != 3) {
                        forwarded = true;
                    }
                }
            }
            // dismissPopup runs only when forwarding stopped, and with the default it leaves z
            // false.
            z = forwarded || !dismissPopup();
        }
        this.consumed = z;
        // Also returns true when the previous event was consumed, so the event that ends a
        // takeover is still consumed.
        return z || z2;
    }

    @Override // android.view.View.OnAttachStateChangeListener
    public final void onViewAttachedToWindow(View view) {
    }

    @Override // android.view.View.OnAttachStateChangeListener
    public final void onViewDetachedFromWindow(View view) {
        // Resets the takeover and pointer state so the next attach starts fresh.
        this.consumed = false;
        this.pointerId = -1;
        PressTask pressTask = this.tapTask;
        if (pressTask != null) {
            this.view.removeCallbacks(pressTask);
        }
    }
}
