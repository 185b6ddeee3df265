/*
 * An Action whose execute does one of three things according to the constructor byte, using host
 * as the view or activity and owner as the object that acts on it. Each branch returns
 * Unit.INSTANCE. Byte 0 posts a MultiTaskRunnable for the next animation frame, 1 attaches
 * game-tools settings to the host view, and any other byte shows a page on a MonitorOverlayPanel.
 */
package app.core;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;

import java.lang.invoke.VarHandle;

public final class ActionTask implements Action {
    public KeyEvent.Callback host;
    public Object owner;
    public final byte kind;

    public ActionTask(byte b) {
        this.kind = b;
    }

    @Override
    public final Object execute() {
        byte b = this.kind;
        KeyEvent.Callback callback = this.host;
        Object obj = this.owner;
        switch (b) {
            case 0:
                MenuPresenter menuPresenter = (MenuPresenter) obj;
                Activity activity = (Activity) callback;
                Unit unit = Unit.INSTANCE;
                // Skips posting when the presenter is dismissed or the activity is finishing or
                // destroyed, so nothing is scheduled on a dead window.
                if (!menuPresenter.dismissed && !activity.isDestroyed() && !activity.isFinishing()) {
                    View decorView = activity.getWindow().getDecorView();
                    decorView.getClass();
                    MultiTaskRunnable multiTaskRunnable = new MultiTaskRunnable((byte) 1);
                    multiTaskRunnable.first = decorView;
                    multiTaskRunnable.second = menuPresenter;
                    multiTaskRunnable.third = activity;
                    // The fence makes the runnable's three fields visible before it is posted.
                    VarHandle.storeStoreFence();
                    decorView.postOnAnimation(multiTaskRunnable);
                }
                return unit;
            case 1:
                ((GameToolsSettingsAttacher) obj).attachSettings((View) callback);
                return Unit.INSTANCE;
            default:
                MonitorOverlayPanel monitorOverlayPanel = (MonitorOverlayPanel) obj;
                View view = (View) callback;
                // Shows the panel's itemsLabel page on the host view, passing a BoundMethodAction that
                // names the panel's showStock method.
                monitorOverlayPanel.showPage(monitorOverlayPanel.itemsLabel, view, new BoundMethodAction(0, monitorOverlayPanel, MonitorOverlayPanel.class, "showStock", "showStock()V", (byte) 7));
                return Unit.INSTANCE;
        }
    }
}
