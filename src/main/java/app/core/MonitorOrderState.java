/*
 * What a confirmed monitor order needs: the activity, the layout of item switches and the
 * item-to-switch map; apply hands the new order on to MainActivity.
 */
package app.core;

import android.widget.LinearLayout;

import java.util.List;
import java.util.Map;

import net.renvezo.galaxygamemonitor.MainActivity;

public final class MonitorOrderState {
    public MainActivity activity;
    public LinearLayout layout;
    public Map map;

    public final Unit apply(List newOrder) {
        return MainActivity.applyMonitorOrder(this.activity, this.layout, this.map, newOrder);
    }
}
