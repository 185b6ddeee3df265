/*
 * Popup animation callbacks whose behaviour is picked by kind; target must already hold the object
 * that kind casts to. Kinds 0 and 1 make the view visible on start and, on end, restore full
 * alpha, detach the listener and drop the animator. Other kinds do nothing on start; on end they
 * hide the view, dismiss its PopupWindow or re-request parent insets, then cancel the animation,
 * clear the animator and re-request container insets.
 */
package app.core;

import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.core.view.ViewCompat;

// PopupWindow lifecycle animation listeners, selected by kind.
public final class AnimationTask extends ErrorWrapper {

    public final byte kind;
    public Object target;

    public AnimationTask(byte kind) {
        super(0);
        this.kind = kind;
    }

    @Override
    public final void onStart() {
        AppCompatWindowDelegate popup;
        switch (kind) {
            case 0 -> popup = ((PopupShowTask) this.target).popup;
            case 1 -> {
                AppCompatWindowDelegate p = (AppCompatWindowDelegate) target;
                p.view.setVisibility(View.VISIBLE);
                // Only a View parent can be asked to re-apply insets, so kind 1 skips this step
                // for any other parent.
                if (p.view.getParent() instanceof View) {
                    View sv = (View) p.view.getParent();
                    ViewCompat.requestApplyInsets(sv);
                }
                return;
            }
            default -> {
                return;
            }
        }

        popup.view.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onEnd() {
        AppCompatWindowDelegate popup;
        switch (kind) {
            case 0 -> {
                PopupShowTask p = (PopupShowTask) this.target;
                p.popup.view.setAlpha(1.0f);
                // The listener is detached while the animator is still reachable, since the field
                // is nulled right after.
                p.popup.animator.setListener(null);
                p.popup.animator = null;
                return;
            }
            case 1 -> {
                AppCompatWindowDelegate p = (AppCompatWindowDelegate) target;
                p.view.setAlpha(1.0f);
                p.animator.setListener(null);
                p.animator = null;
                return;
            }
            default -> popup = (AppCompatWindowDelegate) ((WidgetDelegate) this.target).delegate;
        }

        popup.view.setVisibility(View.GONE);
        PopupWindow w = popup.popupWindow;
        if (w != null) {
            w.dismiss();
        } else if (popup.view.getParent() instanceof View) {
            View parent = (View) popup.view.getParent();
            ViewCompat.requestApplyInsets(parent);
        }

        popup.view.killMode();
        popup.animator.setListener(null);
        popup.animator = null;
        ViewGroup container = popup.subDecor;
        ViewCompat.requestApplyInsets(container);
    }
}
