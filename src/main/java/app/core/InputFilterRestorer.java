/*
 * Reapplies emoji processing to a TextView's text, but only while the view and filter are both
 * still reachable, that filter is still installed on the view, and the view is attached to a
 * window. The processed text replaces the view's text, and the previous selection is carried over.
 */
package app.core;

import android.text.InputFilter;
import android.text.Selection;
import android.text.Spannable;
import android.widget.TextView;

import androidx.emoji2.text.EmojiCompat.InitCallback;

import java.lang.ref.WeakReference;

public final class InputFilterRestorer extends InitCallback {
    public WeakReference filterRef;
    public WeakReference viewRef;

    @Override
    public final void onInitialized() {
        final TextView view = (TextView) this.viewRef.get();
        final InputFilter filter = (InputFilter) this.filterRef.get();
        if (filter == null) {
            return;
        }
        if (view == null) {
            return;
        }
        InputFilter[] filters = view.getFilters();
        boolean found = false;
        if (filters != null) {
            int idx = 0;
            while (true) {
                if (idx >= filters.length) {
                    idx = -1;
                    break;
                }
                // Comparison is by identity, so an equal but different filter instance does not
                // count.
                if (filters[idx] == filter) {
                    break;
                } else {
                    idx++;
                }
            }
            if (idx >= 0) {
                found = true;
            }
        }
        if (!found) {
            return;
        }
        if (!view.isAttachedToWindow()) {
            return;
        }
        CharSequence text = view.getText();
        final EmojiProcessor processor = EmojiProcessor.getInstance();
        // A null text is processed over an empty range. Getting back the very same instance means
        // nothing changed, so setText is skipped.
        CharSequence spEmojis = processor.process(text, 0, text == null ? 0 : text.length());
        if (text == spEmojis) {
            return;
        }

        // The selection is read from the processed text before setText and reapplied to that same
        // Spannable. -1 marks a missing bound, so with only one bound the cursor goes there, and
        // with neither nothing is set.
        int selStart = Selection.getSelectionStart(spEmojis);
        int selEnd = Selection.getSelectionEnd(spEmojis);
        view.setText(spEmojis);

        if (spEmojis instanceof Spannable) {
            Spannable spanText = (Spannable) spEmojis;
            if (selStart >= 0) {
                if (selEnd >= 0) {
                    Selection.setSelection(spanText, selStart, selEnd);
                } else {
                    Selection.setSelection(spanText, selStart);
                }
            } else if (selEnd >= 0) {
                Selection.setSelection(spanText, selEnd);
            }
        }
    }
}
