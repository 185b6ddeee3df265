/*
 * Responds to each edit by handing the text to its TextInputLayout, then tracks the EditText's
 * line count. When the count drops, it restores the field's minimum height to a value held by the
 * layout.
 */
package app.core;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;

public final class LineCountWatcher implements TextWatcher {
    public EditText editText;
    public int lastLineCount;
    public TextInputLayout inputLayout;

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        EditText editText = this.editText;
        TextInputLayout textInputLayout = this.inputLayout;
        int previousLineCount = this.lastLineCount;
        boolean labelState = !textInputLayout.B0;
        textInputLayout.w(labelState, false);
        if (textInputLayout.l) {
            textInputLayout.p(editable);
        }
        if (textInputLayout.t) {
            textInputLayout.x(editable);
        }
        int lineCount = editText.getLineCount();
        // lastLineCount is updated on any change, but the height is reset only when lines shrink
        // and the current minimum differs.
        if (lineCount != previousLineCount) {
            if (lineCount < previousLineCount && editText.getMinimumHeight() != textInputLayout.u0) {
                editText.setMinimumHeight(textInputLayout.u0);
            }
            this.lastLineCount = lineCount;
        }
    }
}
