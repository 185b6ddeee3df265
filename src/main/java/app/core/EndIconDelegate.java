/*
 * End icon of a text field, kept among its Presenter's delegates (kind 5): the icon's resources,
 * click listener and checked state, and the hooks run when it is set up, when an EditText is
 * attached and when the input is masked. refreshIconState brings the presenter's icon button to
 * the checked state the icon reports.
 */
package app.core;

import android.view.View;
import android.widget.EditText;

import com.google.android.material.internal.CheckableImageButton;

public abstract class EndIconDelegate extends WidgetDelegate {
    public final Presenter presenter;

    public EndIconDelegate(Presenter presenter) {
        super((byte) 5);
        this.presenter = presenter;
    }

    public abstract void setUp();

    public abstract int getContentDescription();

    public abstract int getIconDrawable();

    public abstract View.OnClickListener getOnIconClickListener();

    public abstract boolean isIconCheckable();

    public abstract boolean isIconChecked();

    public abstract void onEditTextAttached(EditText editText);

    public abstract void maskPasswordInput();

    public abstract void applyPasswordMask();

    public final void refreshIconState() {
        CheckableImageButton button = this.presenter.iconButton;
        if (isIconCheckable() && button.isChecked() != isIconChecked()) {
            button.setChecked(isIconChecked());
        }
    }
}
