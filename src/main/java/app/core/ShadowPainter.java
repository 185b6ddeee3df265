/*
 * Paints shadows: the start, middle and end colors of the shadow gradient and the paint used for
 * its edges.
 */
package app.core;

import android.graphics.Paint;

public final class ShadowPainter {
    public static final int[] EDGE_COLORS = new int[3];
    public static final float[] EDGE_POSITIONS = {0.0f, 0.5f, 1.0f};
    public final Paint edgePaint = new Paint(Paint.DITHER_FLAG);
    public int startColor;
    public int middleColor;
    public int endColor;

    /**
     * Shadow of the given color: opaque at the start fading to transparent at the end.
     */
    public ShadowPainter(int color) {
        this.startColor = (color & 0x00FFFFFF) | 0x44000000;
        this.middleColor = (color & 0x00FFFFFF) | 0x14000000;
        this.endColor = color & 0x00FFFFFF;
        this.edgePaint.setStyle(Paint.Style.FILL);
    }
}
