/*
 * Supplies a password visibility toggle for a text field: its content description, icon value,
 * click listener and checked state. Checked means the attached EditText is not masked.
 * maskPasswordInput masks only for certain input types, while applyPasswordMask masks
 * unconditionally.
 */
package app.core;

import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;

import net.renvezo.galaxygamemonitor.R;

public final class PasswordToggleEndIconDelegate extends EndIconDelegate {
    public int iconMode;
    public EditText editText;
    public View.OnClickListener clickListener;

    public PasswordToggleEndIconDelegate(Presenter host) {
        super(host);
    }

    @Override
    public final void setUp() {
        // Both setUp and attaching an EditText end in refreshIconState.
        refreshIconState();
    }

    @Override
    public final int getContentDescription() {
        return R.string.password_toggle_content_description;
    }

    @Override
    public final int getIconDrawable() {
        // iconMode is returned as is; it is never set in this class.
        return this.iconMode;
    }

    @Override
    public final View.OnClickListener getOnIconClickListener() {
        return this.clickListener;
    }

    @Override
    public final boolean isIconCheckable() {
        return true;
    }

    @Override
    public final boolean isIconChecked() {
        EditText editText = this.editText;
        // True when no EditText is attached or its transformation is not a
        // PasswordTransformationMethod.
        return !(editText != null && (editText.getTransformationMethod() instanceof PasswordTransformationMethod));
    }

    @Override
    public final void onEditTextAttached(EditText editText) {
        // Replaces any earlier EditText; later checks and masking act on this one.
        this.editText = editText;
        refreshIconState();
    }

    @Override
    public final void maskPasswordInput() {
        EditText editText = this.editText;
        // Masks only when the input type equals one of the four listed values exactly. Any other
        // type, including one of these combined with extra flag bits, is left unmasked.
        if (editText != null && (editText.getInputType() == 16 || this.editText.getInputType() == 128 || this.editText.getInputType() == 144 || this.editText.getInputType() == 224)) {
            this.editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
    }

    @Override
    public final void applyPasswordMask() {
        EditText editText = this.editText;
        if (editText != null) {
            editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
    }
}
