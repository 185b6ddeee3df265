/*
 * Callback for a menu entry being closed or selected.
 */
package app.core;

public interface MenuCallback {
    public abstract void onMenuClosed(MenuEntry menuEntry, boolean closing);
    public abstract boolean onMenuItemSelected(MenuEntry menuEntry);
}
