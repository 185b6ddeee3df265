/*
 * Bridges menu and window-insets callbacks to a AppCompatWindowDelegate host, which must be assigned
 * before any callback arrives, with the kind byte choosing between two menu behaviours. Menu
 * selection forwards an open event with feature id 108 to the host window's callback. Menu closing
 * either defers to the host's action-menu check or finds the panel holding the root menu and
 * closes it. Insets handling sets the host's action-mode view margins from the insets and keeps a
 * lazily created status-guard view sized and coloured to match. When the guard takes over the top
 * inset, it passes on insets with a zero top before dispatching them to the view.
 */
package app.core;

import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.widget.FrameLayout;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.ViewUtils;
import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import net.renvezo.galaxygamemonitor.R;

public final class DecorInsetsListener implements OnApplyWindowInsetsListener, MenuCallback {
    /**
     * 2 selects the short paths below; any other value selects the root-menu and panel logic.
     */
    public final byte kind;
    public AppCompatWindowDelegate host;

    @Override
    public final boolean onMenuItemSelected(MenuBuilder menuEntry) {
        switch (kind) {
            case 2:
                Window.Callback callback = host.window.getCallback();
                if (callback != null) {
                    callback.onMenuOpened(108, menuEntry);
                }
                // Reports the selection as handled even when the window has no callback.
                return true;
            default:
                // Only a selection on the root menu notifies the window; a submenu selection
                // returns true without any event.
                if (menuEntry == menuEntry.getRootMenu()) {
                    AppCompatWindowDelegate delegate = host;
                    if (delegate.featureActionBar) {
                        Window.Callback windowCallback = delegate.window.getCallback();
                        // No event is sent once the host is destroyed.
                        if (windowCallback != null && !delegate.destroyed) {
                            windowCallback.onMenuOpened(108, menuEntry);
                        }
                    }
                }
                return true;
        }
    }

    @Override
    public final void onMenuClosed(MenuBuilder menu, boolean allMenusAreClosing) {
        switch (kind) {
            case 2:
                host.checkCloseActionMenu(menu);
                break;
            default:
                AppCompatWindowDelegate delegate = host;
                // A closing submenu is replaced by its root, because the panel search below
                // compares against the root menu.
                MenuBuilder rootMenu = menu.getRootMenu();
                boolean isSubMenu = rootMenu != menu;
                if (isSubMenu) {
                    menu = rootMenu;
                }
                PanelState[] panels = delegate.panels;
                // A null panels array counts as empty, so no panel is found and nothing is closed.
                int length = panels != null ? panels.length : 0;
                PanelState panelState = null;
                int index = 0;
                // Linear search that stops at the first non-null panel whose menu is the same
                // object.
                while (true) {
                    if (index < length) {
                        PanelState panel = panels[index];
                        if (panel != null && panel.menu == menu) {
                            panelState = panel;
                            break;
                        }
                        index++;
                    } else {
                        break;
                    }
                }
                if (panelState != null) {
                    // For a submenu the panel is first reported closed with the root menu, then
                    // closed with true; a root menu passes allMenusAreClosing through.
                    if (isSubMenu) {
                        delegate.callOnPanelClosed(panelState.featureId, panelState, rootMenu);
                        delegate.closePanel(panelState, true);
                        break;
                    } else {
                        delegate.closePanel(panelState, allMenusAreClosing);
                        break;
                    }
                }
                break;
        }
    }

    public DecorInsetsListener(byte kind) {
        this.kind = kind;
    }

    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        // topInset keeps the incoming top value, while newTopInset may be reset to 0 below; only a
        // difference between them causes new insets to be built.
        WindowInsetsCompat result = insets;
        WindowInsetsCompat impl = insets;
        int topInset = impl.getSystemWindowInsets().top;
        AppCompatWindowDelegate delegate = host;
        Context context = delegate.context;
        int newTopInset = impl.getSystemWindowInsets().top;
        boolean topActionModeVisible = false;
        View topActionModeView = delegate.view;
        // Only an action-mode view with margin layout params is adjusted; otherwise the insets
        // pass through and any existing guard is hidden.
        if (topActionModeView != null && (topActionModeView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) delegate.view.getLayoutParams();
            boolean isShown = delegate.view.isShown();
            boolean marginsChanged = true;
            if (isShown) {
                // Both rects are allocated together on first use and reused on later passes.
                if (delegate.insetsRect == null) {
                    delegate.insetsRect = new Rect();
                    delegate.localInsetsRect = new Rect();
                }
                Rect rect = delegate.insetsRect;
                Rect rect2 = delegate.localInsetsRect;
                // rect starts as the system-window insets and is handed to computeInsets with subDecor
                // and the second rect; the top, left and right then read from rect become the
                // action-mode view's margins.
                rect.set(impl.getSystemWindowInsets().left, impl.getSystemWindowInsets().top, impl.getSystemWindowInsets().right, impl.getSystemWindowInsets().bottom);
                ViewUtils.computeFitSystemWindows(delegate.subDecor, rect, rect2);
                int top = rect.top;
                int left = rect.left;
                int right = rect.right;
                ViewGroup subDecor = delegate.subDecor;
                WindowInsetsCompat rootInsets = ViewCompat.getRootWindowInsets(subDecor);
                int rootLeft;
                int rootRight;
                // Without root insets the guard gets zero side margins.
                if (rootInsets == null) {
                    rootLeft = 0;
                    rootRight = 0;
                } else {
                    WindowInsetsCompat rootImpl = rootInsets;
                    rootLeft = rootImpl.getSystemWindowInsets().left;
                    rootRight = rootImpl.getSystemWindowInsets().right;
                }
                // Margins are written only when one differs, and marginsChanged records whether
                // setLayoutParams is needed at the end.
                if (marginLayoutParams.topMargin != top || marginLayoutParams.leftMargin != left || marginLayoutParams.rightMargin != right) {
                    marginLayoutParams.topMargin = top;
                    marginLayoutParams.leftMargin = left;
                    marginLayoutParams.rightMargin = right;
                } else {
                    marginsChanged = false;
                }
                // A guard is created only for a positive top margin. It starts GONE, spans the
                // width (MATCH_PARENT) with a height equal to the top margin and gravity TOP | LEFT, and is appended
                // as the last child of subDecor.
                if (top > 0 && delegate.statusGuard == null) {
                    View newGuard = new View(context);
                    delegate.statusGuard = newGuard;
                    newGuard.setVisibility(View.GONE);
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, marginLayoutParams.topMargin, Gravity.TOP | Gravity.LEFT);
                    layoutParams.leftMargin = rootLeft;
                    layoutParams.rightMargin = rootRight;
                    delegate.subDecor.addView(delegate.statusGuard, -1, layoutParams);
                } else {
                    // An existing guard is updated only when its height or side margins are out of
                    // date, which avoids a redundant layout request.
                    View existingGuard = delegate.statusGuard;
                    if (existingGuard != null) {
                        ViewGroup.MarginLayoutParams layoutParams2 = (ViewGroup.MarginLayoutParams) existingGuard.getLayoutParams();
                        if (layoutParams2.height != marginLayoutParams.topMargin || layoutParams2.leftMargin != rootLeft || layoutParams2.rightMargin != rootRight) {
                            layoutParams2.height = marginLayoutParams.topMargin;
                            layoutParams2.leftMargin = rootLeft;
                            layoutParams2.rightMargin = rootRight;
                            delegate.statusGuard.setLayoutParams(layoutParams2);
                        }
                    }
                }
                View guard = delegate.statusGuard;
                // guardVisible is true whenever a guard exists, and that alone drives the guard's
                // visibility and the inset reset below.
                boolean guardVisible = guard != null;
                // The colour is chosen only while the guard is not VISIBLE: the light variant
                // when the window system UI visibility has SYSTEM_UI_FLAG_LIGHT_STATUS_BAR set, otherwise the default.
                if (guardVisible && guard.getVisibility() != View.VISIBLE) {
                    View guardView = delegate.statusGuard;
                    int windowSystemUiVisibility = guardView.getWindowSystemUiVisibility();
                    guardView.setBackgroundColor((windowSystemUiVisibility == 0 || (windowSystemUiVisibility & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) == 0) ? context.getColor(R.color.abc_decor_view_status_guard) : context.getColor(R.color.abc_decor_view_status_guard_light));
                }
                // Unless the action mode overlays the content, an existing guard takes over the
                // top inset, so the insets passed on get a top of 0.
                if (!delegate.overlayActionMode && guardVisible) {
                    newTopInset = 0;
                }
                topActionModeVisible = guardVisible;
            } else if (marginLayoutParams.topMargin != 0) {
                marginLayoutParams.topMargin = 0;
            } else {
                marginsChanged = false;
            }
            if (marginsChanged) {
                delegate.view.setLayoutParams(marginLayoutParams);
            }
        }
        View statusGuard = delegate.statusGuard;
        if (statusGuard != null) {
            // The guard is VISIBLE (0) only when the action-mode view is shown and a guard exists;
            // in every other case, including no action-mode view, it is GONE (8).
            statusGuard.setVisibility(topActionModeVisible ? 0 : 8);
        }
        // Example: a system-window top of 80 with a guard present and no overlay gives newTopInset 0, so
        // new insets are built with top 0 and the original left, right and bottom.
        if (topInset != newTopInset) {
            int left = impl.getSystemWindowInsets().left;
            int right = impl.getSystemWindowInsets().right;
            int bottom = impl.getSystemWindowInsets().bottom;
            WindowInsetsCompat.Builder builder = new WindowInsetsCompat.Builder(insets);
            builder.setSystemWindowInsets(Insets.of(left, newTopInset, right, bottom));
            result = builder.build();
        }
        // The result is dispatched to the view as platform insets. If the view returns different
        // insets, those are wrapped and returned instead; a null conversion skips dispatch.
        WindowInsets platformInsets = result.toWindowInsets();
        if (platformInsets != null) {
            WindowInsets applied = view.onApplyWindowInsets(platformInsets);
            if (!applied.equals(platformInsets)) {
                return WindowInsetsCompat.toWindowInsetsCompat(applied, view);
            }
        }
        return result;
    }
}
