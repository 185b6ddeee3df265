/*
 * The observed value behind ActiveStateHolder: activeCount counts the active holders,
 * changingActiveState is set while that count is being settled, and dispatchingValue(holder) hands
 * the current value to an active holder.
 */
package app.core;

public final class ActiveCounter {
    public int activeCount;
    public boolean changingActiveState;
    public Object value;

    public final void dispatchingValue(ActiveStateHolder holder) {
        if (holder.isActive) {
            holder.source.onChanged(value);
        }
    }
}
