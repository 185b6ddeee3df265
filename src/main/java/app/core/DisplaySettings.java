/*
 * The overlay's display settings: peak-relative CPU and GPU values, the visible item mask, items
 * per row, the item order and whether the overlay shows in screen captures.
 */
package app.core;

import java.util.List;

/**
 * A value object whose equals and hashCode compare all six fields.
 */
public final class DisplaySettings {
    public final boolean peakRelative;
    public final boolean gpuPeakRelative;
    public final int visibleItems;
    public final int itemsPerRow;
    /**
     * Held as passed in; equality depends on this list's own equals.
     */
    public final List itemOrder;
    public final boolean showInCapture;

    public DisplaySettings(boolean peakRelative, boolean gpuPeakRelative, int visibleItems, int itemsPerRow, List itemOrder, boolean showInCapture) {
        this.peakRelative = peakRelative;
        this.gpuPeakRelative = gpuPeakRelative;
        this.visibleItems = visibleItems;
        this.itemsPerRow = itemsPerRow;
        this.itemOrder = itemOrder;
        this.showInCapture = showInCapture;
    }

    /**
     * Tests the item's bit in the mask. For example, with visibleItems 5 (FPS 1 plus GPU 4), GPU
     * gives 5 & 4 = 4, so it is visible, and CPU gives 5 & 2 = 0, so it is hidden.
     */
    public final boolean isVisible(DisplayItem item) {
        return (visibleItems & item.id) != 0;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof DisplaySettings)) return false;
        DisplaySettings other = (DisplaySettings) obj;
        // itemOrder is compared with its list equals, so two settings holding equal orders in
        // different list objects are equal.
        return peakRelative == other.peakRelative && gpuPeakRelative == other.gpuPeakRelative && visibleItems == other.visibleItems
                && itemsPerRow == other.itemsPerRow && itemOrder.equals(other.itemOrder) && showInCapture == other.showInCapture;
    }

    @Override
    public int hashCode() {
        // Hashes the same fields that equals compares, so equal settings always get equal hashes.
        return java.util.Objects.hash(peakRelative, gpuPeakRelative, visibleItems, itemsPerRow, itemOrder, showInCapture);
    }
}
