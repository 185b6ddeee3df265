/*
 * The Material radio button used for the GMU mode choices.
 */
package app.core;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.radiobutton.MaterialRadioButton;

public final class StyledRadioButton extends MaterialRadioButton {
    public StyledRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
