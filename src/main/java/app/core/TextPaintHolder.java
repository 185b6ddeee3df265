/*
 * Holds the TextPaint used to measure text.
 */
package app.core;

import android.text.TextPaint;

public final class TextPaintHolder {
    public TextPaint textPaint;
}
