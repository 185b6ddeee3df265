/*
 * An InputFilter for one TextView that sends inserted text through EmojiProcessor according to the
 * processor's mode. In edit mode, or in a mode other than 0, 1 or 3, text passes through
 * unchanged. Mode 1 processes the inserted range at once and returns the result. Modes 0 and 3
 * return the text unchanged and schedule an update through an InputFilterRestorer that is built
 * once and held in cache.
 */
package app.core;

import android.text.InputFilter;
import android.text.Spanned;
import android.widget.TextView;

import java.lang.invoke.VarHandle;
import java.lang.ref.WeakReference;

public final class ThrottledInputFilter implements InputFilter {
    public InputFilterRestorer cache;
    public TextView view;

    @Override // android.text.InputFilter
    public final CharSequence filter(CharSequence charSequence, int i, int i2, Spanned spanned, int i3, int i4) {
        TextView textView = this.view;
        if (textView.isInEditMode()) {
            return charSequence;
        }
        int mode = EmojiProcessor.getInstance().getLoadState();
        if (mode != 0 && mode != 1) {
            if (mode != 3) {
                return charSequence;
            }
        } else {
            if (mode == 1) {
                // Skips processing when the view's own current text is being set into an empty
                // field, that is, replacing nothing at position 0 with getText() itself.
                if (i4 == 0 && i3 == 0 && spanned.length() == 0 && charSequence == textView.getText()) {
                    return charSequence;
                }
                if (charSequence == null) {
                    return charSequence;
                }
                // Only the [i, i2) slice is processed; when the slice is the whole sequence, the
                // sequence is used as it is.
                if (i != 0 || i2 != charSequence.length()) {
                    charSequence = charSequence.subSequence(i, i2);
                }
                return EmojiProcessor.getInstance().process(charSequence, 0, charSequence.length());
            }
        }
        EmojiProcessor emojiProcessor = EmojiProcessor.getInstance();
        InputFilterRestorer inputFilterRestorer = this.cache;
        if (inputFilterRestorer == null) {
            InputFilterRestorer inputFilterRestorer2 = new InputFilterRestorer();
            // Weak references let the restorer exist without keeping the view or this filter
            // reachable.
            inputFilterRestorer2.viewRef = new WeakReference(textView);
            inputFilterRestorer2.filterRef = new WeakReference(this);
            // The fence makes the restorer's reference fields visible before it is published in
            // cache.
            VarHandle.storeStoreFence();
            this.cache = inputFilterRestorer2;
            inputFilterRestorer = inputFilterRestorer2;
        }
        // The update is scheduled on each call in modes 0 and 3, reusing the same restorer.
        emojiProcessor.scheduleUpdate(inputFilterRestorer);
        return charSequence;
    }
}
