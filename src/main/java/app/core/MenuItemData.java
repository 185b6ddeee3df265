/*
 * The data a MenuItemHost shows: the menu item's title and id.
 */
package app.core;

public class MenuItemData {
    public CharSequence title;
    public int itemId;
}
