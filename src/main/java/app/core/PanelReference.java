/*
 * A reference to the panel's order page, bound to a MonitorOverlayPanel: combine shows the items
 * in an order editor under the monitor order title and, on confirm, hands the edited order to the
 * callback and returns the panel to its stock list, as its title does.
 */
package app.core;

import android.widget.Button;
import android.widget.LinearLayout;

import java.util.List;

import net.renvezo.galaxygamemonitor.R;

public final class PanelReference extends BoundReference implements Combiner {
    public PanelReference(int arity, Object receiver, Class owner, String name, String signature) {
        super(arity, receiver, owner, name, signature);
    }

    @Override
    public final Object combine(Object items, Object callback) {
        MonitorOverlayPanel panel = (MonitorOverlayPanel) this.receiver;
        ValuePair orderView = OrderViewFactory.create(panel.themedContext, panel.resources, (List) items);
        LinearLayout page = new LinearLayout(panel.themedContext);
        page.setOrientation(LinearLayout.VERTICAL);
        page.addView((LinearLayout) orderView.second);
        Button confirm = new Button(panel.themedContext);
        confirm.setText(panel.resources.getString(android.R.string.ok));
        confirm.setOnClickListener(view -> {
            ((BundleCallback) callback).invoke(orderView.first);
            panel.hideDetail();
        });
        page.addView(confirm);
        panel.showPage(panel.resources.getString(R.string.monitor_order), page,
                new BoundMethodAction(0, panel, MonitorOverlayPanel.class, "showStock", "showStock()V", (byte) 6));
        return Unit.INSTANCE;
    }
}
