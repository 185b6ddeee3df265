/*
 * Observer of the reload status that hands each new value to onChanged.
 */
package app.core;

import androidx.lifecycle.Observer;

public final class ReloadObserver implements Observer {
    public MonitorCallback onChanged;

    @Override
    public final void onChanged(Object value) {
        this.onChanged.invoke(value);
    }
}
