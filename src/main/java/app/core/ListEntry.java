/*
 * One submenu level of a ListPopupBase: the popup that shows it.
 */
package app.core;

public class ListEntry {
    public MenuPopupList popup;
}
