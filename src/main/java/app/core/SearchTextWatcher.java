/*
 * Forwards text edits to the presenter's listener: beforeChange runs before each edit and
 * afterChange after it, while onTextChanged does nothing.
 */
package app.core;

import android.text.Editable;
import android.text.TextWatcher;

public final class SearchTextWatcher implements TextWatcher {
    /**
     * Must be set before the first edit, since both active callbacks dereference it.
     */
    public Presenter presenter;

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
        this.presenter.getCurrentDelegate().beforeChange();
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable s) {
        this.presenter.getCurrentDelegate().afterChange();
    }

}
