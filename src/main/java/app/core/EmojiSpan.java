/*
 * Span over one emoji: its metadata, a font metrics buffer, the measured width (-1 until measured)
 * and the scale ratio.
 */
package app.core;

import android.graphics.Paint;

public final class EmojiSpan {
    public Paint.FontMetricsInt fontMetrics;
    public int width;
    public float ratio;
    public MatchOptions matchOptions;
}
