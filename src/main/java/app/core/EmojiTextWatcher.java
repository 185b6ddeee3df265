/*
 * Text watcher of an emoji EditText: while enabled and emoji are loaded (state 1), inserted text
 * is run through emoji processing. initCallback, when set, is the callback registered to wait for
 * loading.
 */
package app.core;

import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.widget.EditText;

import androidx.emoji2.text.EmojiCompat.InitCallback;

public final class EmojiTextWatcher implements TextWatcher {
    public EditText editText;
    public InitCallback initCallback;
    public boolean enabled;

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        if (editText.isInEditMode() || !enabled || before > count || !(s instanceof Spannable)) {
            return;
        }
        EmojiProcessor processor = EmojiProcessor.getInstance();
        if (processor.getLoadState() == 1) {
            processor.process(s, start, start + count);
        }
    }

    @Override
    public final void afterTextChanged(Editable s) {
    }

    /** Once emoji are loaded (state 1), reprocesses the attached field's whole text, keeping the selection. */
    public static void updateText(EditText editText, int loadState) {
        if (loadState != 1 || editText == null || !editText.isAttachedToWindow()) {
            return;
        }
        Editable editable = editText.getEditableText();
        int selectionStart = Selection.getSelectionStart(editable);
        int selectionEnd = Selection.getSelectionEnd(editable);
        EmojiProcessor.getInstance().process(editable, 0, editable.length());
        if (selectionStart >= 0 && selectionEnd >= 0) {
            Selection.setSelection(editable, selectionStart, selectionEnd);
        } else if (selectionStart >= 0) {
            Selection.setSelection(editable, selectionStart);
        } else if (selectionEnd >= 0) {
            Selection.setSelection(editable, selectionEnd);
        }
    }
}
