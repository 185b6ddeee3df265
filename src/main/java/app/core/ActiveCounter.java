/*
 * The observed value behind ActiveStateHolder: c counts the active holders, d is set while that
 * count is being settled, and c(holder) hands the current value to an active holder.
 */
package app.core;

public final class ActiveCounter {
    public int c;
    public boolean d;
    public Object value;

    public final void c(ActiveStateHolder holder) {
        if (holder.isActive) {
            holder.source.onChanged(value);
        }
    }
}
