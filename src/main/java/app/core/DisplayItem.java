/*
 * The overlay's monitor items. id is the item's bit in the visible_items mask and its number in
 * the stored item order; label is the name shown on the settings screen.
 */
package app.core;

public enum DisplayItem {
    GPU(1, "GPU load"),
    GPU_CLOCK(2, "GPU clock"),
    GAME_RAM(4, "Game memory"),
    BATTERY_LEVEL(8, "Battery level"),
    BATTERY_TEMPERATURE(16, "Battery temperature"),
    BATTERY_POWER(32, "Battery power");

    public static final EnumEntryList ENTRIES = new EnumEntryList(values());

    public final int id;
    public final String label;

    DisplayItem(int id, String label) {
        this.id = id;
        this.label = label;
    }
}
