/*
 * Holds a TextPaintHolder with a fresh TextPaint at text size 10, plus the given Callback. The
 * fence orders the holder's write before the holder is stored into the final field. measured
 * starts false, and DEFAULT is a shared kind-13 MeasureStrategy.
 */
package app.core;

import android.text.TextPaint;

import java.lang.invoke.VarHandle;

public final class TextMeasureState {
    public static final MeasureStrategy DEFAULT = new MeasureStrategy((byte) 13);
    public boolean measured = false;
    public final TextPaintHolder paint;
    public final Callback config;

    public TextMeasureState(Callback callback) {
        TextPaintHolder textPaintHolder = new TextPaintHolder();
        TextPaint textPaint = new TextPaint();
        textPaint.setTextSize(10.0f);
        textPaintHolder.textPaint = textPaint;
        VarHandle.storeStoreFence();
        this.paint = textPaintHolder;
        this.config = callback;
    }
}
