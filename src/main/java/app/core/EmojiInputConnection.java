/*
 * Input connection wrapper for an emoji EditText: deleting around the cursor removes whole emoji
 * spans where the library can, and otherwise goes to the wrapped connection.
 */
package app.core;

import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.EditText;

import androidx.emoji2.text.EmojiCompat;

public final class EmojiInputConnection extends InputConnectionWrapper {
    public EditText editText;
    public InputHelper helper;

    public EmojiInputConnection(InputConnection target, boolean mutable) {
        super(target, mutable);
    }

    @Override
    public final boolean deleteSurroundingText(int beforeLength, int afterLength) {
        return EmojiCompat.handleDeleteSurroundingText(this, editText.getEditableText(), beforeLength, afterLength, false)
                || super.deleteSurroundingText(beforeLength, afterLength);
    }
}
