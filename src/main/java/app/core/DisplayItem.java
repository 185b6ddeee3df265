/*
 * The overlay's monitor items. id is the item's bit in the visible_items mask and its number in
 * the stored item order; label is the name shown on the settings screen.
 */
package app.core;

public enum DisplayItem {
    FPS(1, "FPS"),
    CPU(2, "CPU load"),
    GPU(4, "GPU load"),
    RAM(8, "Memory"),
    GPU_CLOCK(16, "GPU clock"),
    GAME_RAM(32, "Game memory"),
    BATTERY_LEVEL(64, "Battery level"),
    BATTERY_TEMPERATURE(128, "Battery temperature"),
    BATTERY_POWER(256, "Battery power");

    public static final EnumEntryList ENTRIES = new EnumEntryList(values());

    public final int id;
    public final String label;

    DisplayItem(int id, String label) {
        this.id = id;
        this.label = label;
    }
}
