/*
 * Lets an implementer store and return a MenuItemData.
 */
package app.core;

public interface MenuItemHost {
    void setItemData(MenuItemData itemData);

    MenuItemData getItemData();
}
