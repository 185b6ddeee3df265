/*
 * Completes a swap between two TextViews driven by an animator. At start the incoming view is made
 * visible but fully transparent. At end the owner's state is set and its animator reference
 * cleared, the outgoing view is hidden, and the incoming view's translation and alpha are reset.
 */
package app.core;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.widget.TextView;

public final class TextSwitchAnimatorListener extends AnimatorListenerAdapter {
    public final SwitchOwner owner;

    public final byte finalState;
    public final byte swapMode;
    public final TextView shownView;

    public final TextView hiddenView;

    /**
     * The parameter order differs from the field order: hiddenView comes third and shownView last.
     * Both ints are narrowed to bytes.
     */
    public TextSwitchAnimatorListener(SwitchOwner owner, int finalState, TextView hiddenView, int swapMode, TextView shownView) {

        super();
        this.owner = owner;
        this.finalState = (byte) finalState;
        this.hiddenView = hiddenView;
        this.swapMode = (byte) swapMode;
        this.shownView = shownView;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        byte finalState = this.finalState;
        owner.state = finalState;

        owner.runningAnimator = null;
        TextView hiddenView = this.hiddenView;


        if (hiddenView != null) {
            // 4 is View.INVISIBLE, which keeps the view's layout space.
            hiddenView.setVisibility(View.INVISIBLE);
            // With swapMode 1, the owner's secondaryText is cleared whether or not it is the view
            // just hidden.
            if (swapMode == 1) {
                TextView secondaryText = owner.secondaryText;
                if (secondaryText != null) secondaryText.setText(null);
            }
        }


        TextView currentView = this.shownView;


        if (currentView != null) {
            currentView.setTranslationY(0f);
            currentView.setAlpha(1f);
        }
    }

    @Override
    public final void onAnimationStart(Animator animation) {
        TextView t = this.shownView;
        if (t != null) {
            // 0 is View.VISIBLE. Alpha 0 keeps the view unseen until the animator changes it.
            t.setVisibility(View.VISIBLE);
            t.setAlpha(0.0f);
        }
    }
}
