/*
 * Adds the monitor entry to the toolbar menu of Game Booster's settings activity. The hooked
 * onResume remembers the activity and, on the main thread, the entry is added once per menu with
 * menuItemId; released or dismissed presenters add nothing. Choosing the entry opens the monitor
 * settings in a dialog. onSaveFailed tells the user that the monitor settings could not be saved.
 */
package app.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.WeakHashMap;

import net.renvezo.galaxygamemonitor.R;

public final class MenuPresenter {
    public Class toolbarClass;
    public Handler handler;
    public int menuItemId;
    /**
     * Menus that hold the entry, weakly keyed so a destroyed activity's menu can be collected.
     */
    public WeakHashMap trackedViews;
    public WeakReference activityRef;
    public volatile boolean released;
    public volatile boolean dismissed;
    public boolean suppressSave;
    public Dialog dialog;
    public Dialog submenuDialog;
    public Object openMenu;

    public final void runOnMainThread(Action action) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action.invoke();
        } else {
            MainThreadRunnable runnable = new MainThreadRunnable((byte) 1);
            runnable.action = action;
            this.handler.post(runnable);
        }
    }

    /**
     * Finds the first view of toolbarClass under the decor view and adds the entry to its menu
     * unless the menu already has menuItemId.
     */
    public final void attachMenu(Activity activity) {
        if (this.released || this.dismissed || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        try {
            View toolbar = findToolbar(activity.getWindow().getDecorView());
            if (toolbar == null) {
                return;
            }
            Menu menu = (Menu) this.toolbarClass.getMethod("getMenu").invoke(toolbar);
            if (menu.findItem(this.menuItemId) != null) {
                return;
            }
            Resources resources = activity.createPackageContext("net.renvezo.galaxygamemonitor", 0).getResources();
            menu.add(0, this.menuItemId, 0, resources.getString(R.string.monitor_items_heading)).setOnMenuItemClickListener(item -> {
                openSettings(activity, menu);
                return true;
            });
            this.trackedViews.put(menu, Boolean.TRUE);
        } catch (Throwable th) {
            Log.w("GalaxyGameMonitor", "Could not add the monitor settings menu entry", th);
        }
    }

    /**
     * Opens the monitor settings page for the stored settings in dialog, saving each change with a
     * kind 0 MonitorCallback; its order button opens the order page as submenuDialog. openMenu is
     * the menu whose entry opened the dialog, until it closes.
     */
    public final void openSettings(Activity activity, Menu menu) {
        try {
            Resources resources = activity.createPackageContext("net.renvezo.galaxygamemonitor", 0).getResources();
            DisplaySettings settings = DisplaySettingsStore.fetchFromProvider(activity);
            if (settings == null) {
                throw new IllegalStateException("Required value was null.");
            }
            MonitorCallback save = new MonitorCallback((byte) 0);
            save.first = this;
            save.second = activity;
            LinearLayout page = MonitorSettingsView.create(activity, resources, settings, save, (items, callback) -> {
                ValuePair order = OrderViewFactory.create(activity, resources, (List) items);
                this.submenuDialog = new AlertDialog.Builder(activity).setTitle(resources.getString(R.string.monitor_order))
                        .setView((View) order.second)
                        .setPositiveButton(android.R.string.ok, (dialog, which) -> ((BundleCallback) callback).invoke(order.first))
                        .show();
                return Unit.INSTANCE;
            });
            this.openMenu = menu;
            this.dialog = new AlertDialog.Builder(activity).setTitle(resources.getString(R.string.monitor_items_heading)).setView(page)
                    .setOnDismissListener(dialog -> {
                        this.dialog = null;
                        this.openMenu = null;
                    })
                    .show();
        } catch (Throwable th) {
            Log.w("GalaxyGameMonitor", "Unable to open monitor settings", th);
            onSaveFailed(activity);
        }
    }

    public final View findToolbar(View view) {
        if (this.toolbarClass.isInstance(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findToolbar(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static void onSaveFailed(Activity activity) {
        try {
            Resources resources = activity.createPackageContext("net.renvezo.galaxygamemonitor", 0).getResources();
            Toast.makeText(activity, resources.getString(R.string.monitor_settings_unavailable), Toast.LENGTH_SHORT).show();
        } catch (Throwable th) {
            Log.w("GalaxyGameMonitor", "Unable to save monitor settings", th);
        }
    }
}
