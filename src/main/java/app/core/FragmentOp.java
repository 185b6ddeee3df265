/*
 * One operation of a back stack entry: its command, whether it started expanded, its four
 * animations and the lifecycle states before and after it.
 */
package app.core;

import androidx.lifecycle.Lifecycle;

public final class FragmentOp {
    public int command;
    public boolean fromExpanded;
    public int enterAnim;
    public int exitAnim;
    public int popEnterAnim;
    public int popExitAnim;
    public Lifecycle.State oldState;
    public Lifecycle.State newState;
}
