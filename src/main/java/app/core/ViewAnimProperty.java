/*
 * Animates view properties through one android.util.Property class, with the kind byte choosing
 * the target. Kinds 0 and 1 write the top-left or the bottom-right corner into a shared
 * ViewBounds, and they push all four edges to the view only once both corners have been written
 * equally often. Kinds 2 to 4 change a view's edges directly. Kind 5 drives a ThumbSwitch thumb,
 * kind 6 the transition alpha, and any other kind the clip bounds. PointF coordinates are rounded
 * with Math.round before they reach setLeftTopRightBottom.
 */
package app.core;

import android.graphics.PointF;
import android.graphics.Rect;
import android.util.Property;
import android.view.View;

public final class ViewAnimProperty extends Property {

    /**
     * Branch selector for get and set: 0 ViewBounds top-left, 1 ViewBounds bottom-right, 2 view
     * bottom-right, 3 view top-left, 4 view position with its size kept, 5 thumb position, 6
     * transition alpha, any other value clip bounds.
     */
    public final byte kind;

    public ViewAnimProperty(Class type0, String s, byte kind) {
        super(type0, s);
        this.kind = kind;
    }

    @Override
    public final Object get(Object target) {
        // Kinds 0 through 4 return null here, so for them only set carries data.
        switch (kind) {
            case 0:
                return null;
            case 1:
                return null;
            case 2:
                return null;
            case 3:
                return null;
            case 4:
                return null;
            case 5:
                return ((ThumbSwitch) target).thumbPosition;
            case 6:
                return ((View) target).getTransitionAlpha();
            // Every kind other than 0 to 6, negative values included, ends up reading the clip
            // bounds.
            default:
                return ((View) target).getClipBounds();
        }
    }

    @Override
    public final void set(Object obj, Object value) {
        switch (kind) {
            case 0:
                ViewBounds p = (ViewBounds) obj;
                PointF pointf = (PointF) value;
                p.getClass();
                p.left = Math.round(pointf.x);
                int i = p.top = Math.round(pointf.y);
                // The two counters pair the corner writes. After one top-left write and one
                // bottom-right write both counts are 1, so the bounds are applied and reset. A
                // second top-left write before its partner makes the counts 2 and 1, and nothing
                // is applied.
                int i2 = p.topLeftCount + 1;
                p.topLeftCount = i2;
                if (p.bottomRightCount == i2) {
                    View view = p.view;
                    int i4 = p.left;
                    int i5 = p.right;
                    int i6 = p.bottom;
                    ViewAnimProperty viewAnimProperty = TransitionViewHelper.property;
                    view.setLeftTopRightBottom(i4, i, i5, i6);
                    // Resetting both counts to zero means the next frame's pair of writes is
                    // matched afresh.
                    p.topLeftCount = 0;
                    p.bottomRightCount = 0;
                    return;
                }
                return;
            case 1:
                ViewBounds viewBounds = (ViewBounds) obj;
                PointF pointF2 = (PointF) value;
                viewBounds.getClass();
                viewBounds.right = Math.round(pointF2.x);
                int bottom = Math.round(pointF2.y);
                viewBounds.bottom = bottom;
                int i8 = viewBounds.bottomRightCount + 1;
                viewBounds.bottomRightCount = i8;
                // This mirrors kind 0. The bounds are applied only when the top-left count has
                // caught up with this write.
                if (viewBounds.topLeftCount == i8) {
                    ViewAnimProperty viewAnimProperty1 = TransitionViewHelper.property;
                    viewBounds.view.setLeftTopRightBottom(viewBounds.left, viewBounds.top, viewBounds.right, bottom);
                    viewBounds.topLeftCount = 0;
                    viewBounds.bottomRightCount = 0;
                    return;
                }
                return;
            case 2:
                View view2 = (View) obj;
                PointF pointF3 = (PointF) value;
                int left = view2.getLeft();
                int top = view2.getTop();
                int round = Math.round(pointF3.x);
                int round2 = Math.round(pointF3.y);
                ViewAnimProperty viewAnimProperty2 = TransitionViewHelper.property;
                // Left and top stay as they are. The point becomes the new right and bottom edges.
                view2.setLeftTopRightBottom(left, top, round, round2);
                return;
            case 3:
                View view3 = (View) obj;
                PointF pointF4 = (PointF) value;
                int round3 = Math.round(pointF4.x);
                int round4 = Math.round(pointF4.y);
                int right = view3.getRight();
                int bottom2 = view3.getBottom();
                ViewAnimProperty viewAnimProperty3 = TransitionViewHelper.property;
                // Right and bottom stay as they are. The point becomes the new left and top edges.
                view3.setLeftTopRightBottom(round3, round4, right, bottom2);
                return;
            case 4:
                View view4 = (View) obj;
                PointF pointF5 = (PointF) value;
                int round5 = Math.round(pointF5.x);
                int round6 = Math.round(pointF5.y);
                // Width and height are read before the move, so the size is kept. For example,
                // width 100 and x = 20.4 give left 20 and right 120.
                int width = view4.getWidth() + round5;
                int height = view4.getHeight() + round6;
                ViewAnimProperty viewAnimProperty4 = TransitionViewHelper.property;
                view4.setLeftTopRightBottom(round5, round6, width, height);
                return;
            case 5:
                ((ThumbSwitch) obj).setThumbPosition((Float) value);
                return;
            case 6:
                ((View) obj).setTransitionAlpha((Float) value);
                return;
            default:
                ((View) obj).setClipBounds((Rect) value);
                return;
        }
    }
}
