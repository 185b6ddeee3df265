/*
 * Spannable text that emoji spans are attached to.
 */
package app.core;

import android.text.Spannable;

public final class SpannedText {
    public final Spannable text;

    public SpannedText(Spannable text) {
        this.text = text;
    }

    public final void setSpan(Object span, int start, int end, int flags) {
        text.setSpan(span, start, end, flags);
    }
}
