/*
 * The app-compat window delegate's state that the action-mode, menu and insets callbacks work on:
 * the window and its sub-decor, the action-mode view with its popup and fade animator, the status
 * guard and the feature panels; it closes panels and reports closed menus to the window callback.
 * It also keeps the running support action mode, the app-compat callback told when it finishes,
 * the runnable posted to show the action-mode popup, and the back-invoked callback registered
 * while a mode or the options panel is open.
 */
package app.core;

import android.content.Context;
import android.graphics.Rect;
import android.view.Menu;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

import androidx.appcompat.app.AppCompatCallback;
import androidx.appcompat.view.ActionMode;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.ActionBarContextView;
import androidx.core.view.ViewPropertyAnimatorCompat;

public class AppCompatWindowDelegate {
    /** Feature id of the support action bar, as passed to Window.Callback. */
    public static final int FEATURE_SUPPORT_ACTION_BAR = 108;

    public Context context;
    public Window window;
    public ViewGroup subDecor;
    public ActionBarContextView view;
    public PopupWindow popupWindow;
    public ViewPropertyAnimatorCompat animator;
    public android.view.View statusGuard;
    public Rect insetsRect;
    public Rect localInsetsRect;
    public PanelState[] panels;
    public boolean featureActionBar;
    public boolean overlayActionMode;
    public boolean destroyed;
    public boolean closingActionMenu;
    public ActionMode actionMode;
    public AppCompatCallback callback;
    public Runnable dismissRunnable;
    public OnBackInvokedDispatcher backDispatcher;
    public OnBackInvokedCallback backCallback;

    /**
     * Unregisters the back-invoked callback once neither an action mode nor an open options panel
     * (feature 0) needs it.
     */
    public void finishCleanup() {
        boolean panelOpen = panels != null && panels.length > 0 && panels[0] != null && panels[0].isOpen;
        if (backCallback != null && actionMode == null && !panelOpen) {
            backDispatcher.unregisterOnBackInvokedCallback(backCallback);
            backCallback = null;
        }
    }

    /** Reports the closed action menu once to the window callback, guarding against re-entry. */
    public void checkCloseActionMenu(MenuBuilder menu) {
        if (closingActionMenu) {
            return;
        }
        closingActionMenu = true;
        Window.Callback callback = window.getCallback();
        if (callback != null && !destroyed) {
            callback.onPanelClosed(FEATURE_SUPPORT_ACTION_BAR, menu);
        }
        closingActionMenu = false;
    }

    /**
     * Tells the window callback that a panel closed. A null menu is taken from the panel (found by
     * feature id when not given); a panel that is not open reports nothing.
     */
    public void callOnPanelClosed(int featureId, PanelState panel, Menu menu) {
        if (menu == null) {
            if (panel == null && panels != null && featureId >= 0 && featureId < panels.length) {
                panel = panels[featureId];
            }
            if (panel != null) {
                menu = panel.menu;
            }
        }
        if (panel != null && !panel.isOpen) {
            return;
        }
        if (!destroyed) {
            Window.Callback callback = window.getCallback();
            if (callback != null) {
                callback.onPanelClosed(featureId, menu);
            }
        }
    }

    /** Removes an open panel's decor view from the window, optionally reporting it, and marks it closed. */
    public void closePanel(PanelState panel, boolean doCallback) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null && panel.isOpen && panel.decorView != null) {
            windowManager.removeView(panel.decorView);
            if (doCallback) {
                callOnPanelClosed(panel.featureId, panel, null);
            }
        }
        panel.isOpen = false;
    }
}
