/*
 * Owner of two text views that swap with an animation; it records the state reached and the
 * animator that is running.
 */
package app.core;

import android.animation.Animator;
import android.widget.TextView;

public class SwitchOwner {
    public int state;
    public Animator runningAnimator;
    public TextView secondaryText;
}
