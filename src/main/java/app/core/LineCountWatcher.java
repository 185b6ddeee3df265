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
        boolean labelState = !(Boolean) TextInputLayoutAccess.get(textInputLayout, "restoringSavedState");
        TextInputLayoutAccess.call(textInputLayout, "updateLabelState", new Class[]{boolean.class, boolean.class}, labelState, false);
        if (textInputLayout.isCounterEnabled()) {
            TextInputLayoutAccess.call(textInputLayout, "updateCounter", new Class[]{Editable.class}, editable);
        }
        if ((Boolean) TextInputLayoutAccess.get(textInputLayout, "placeholderEnabled")) {
            TextInputLayoutAccess.call(textInputLayout, "updatePlaceholderText", new Class[]{Editable.class}, editable);
        }
        int lineCount = editText.getLineCount();
        // lastLineCount is updated on any change, but the height is reset only when lines shrink
        // and the current minimum differs.
        if (lineCount != previousLineCount) {
            int minHeight = (Integer) TextInputLayoutAccess.get(textInputLayout, "originalEditTextMinimumHeight");
            if (lineCount < previousLineCount && editText.getMinimumHeight() != minHeight) {
                editText.setMinimumHeight(minHeight);
            }
            this.lastLineCount = lineCount;
        }
    }
}
