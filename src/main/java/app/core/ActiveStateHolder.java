/*
 * Tracks whether this holder is active and adjusts a counter held in activeCounter by one on each
 * real change.
 */
package app.core;

import androidx.lifecycle.Observer;

public abstract class ActiveStateHolder {
    public Observer source;
    public boolean isActive;
    public int activeCount;
    public ActiveCounter activeCounter;



    /**
     * Calls with an unchanged value return early, so each transition adds exactly +1 or -1 to the
     * activeCount field. When changingActiveState is already set, this call only adjusts
     * activeCount and skips the loop. After the update, an active holder is passed to
     * activeCounter.dispatchingValue(this).
     */
    public final void setActive(boolean active) {
        ActiveCounter activeCounter = this.activeCounter;
        if (active != this.isActive) {
            this.isActive = active;
        } else {
            return;
        }
        int delta = active ? 1 : -1;
        int previous = activeCounter.activeCount;
        activeCounter.activeCount = delta + previous;
        if (!activeCounter.changingActiveState) {
            activeCounter.changingActiveState = true;
            try {
                // Loop until the counter no longer changes
                while (true) {
                    int current = activeCounter.activeCount;
                    if (previous == current) {
                        break;
                    } else {
                        previous = current;
                    }
                }
            } finally {
                activeCounter.changingActiveState = false;
            }
        }
        if (this.isActive) {
            activeCounter.dispatchingValue(this);
        }

    }
}
