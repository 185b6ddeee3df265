/*
 * Callback for a menu entry being closed or selected.
 */
package app.core;

import androidx.appcompat.view.menu.MenuBuilder;

public interface MenuCallback {
    public abstract void onMenuClosed(MenuBuilder menuEntry, boolean closing);
    public abstract boolean onMenuItemSelected(MenuBuilder menuEntry);
}
