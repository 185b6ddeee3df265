/*
 * A fragment transaction on the back stack: its operations (FragmentOp), whether it was added to
 * the back stack, and its transition, name, index, titles, shared element names and reordering
 * flag.
 */
package app.core;

import java.util.ArrayList;

public final class BackStackEntry {
    public final ArrayList ops = new ArrayList();
    public boolean addToBackStack;
    public int transition;
    public String name;
    public int index;
    public int titleRes;
    public CharSequence titleText;
    public int shortTitleRes;
    public CharSequence shortTitleText;
    public ArrayList<String> sourceNames;
    public ArrayList<String> targetNames;
    public boolean reorderingAllowed;
}
