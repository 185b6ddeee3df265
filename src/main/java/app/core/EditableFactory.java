/*
 * Shared Editable factory for emoji EditTexts. When the layout's change watcher class was found
 * (editableClass), new editables are built so that watcher is told of span changes; otherwise the
 * plain factory is used.
 */
package app.core;

import android.text.Editable;

import androidx.emoji2.text.SpannableBuilder;

public final class EditableFactory extends Editable.Factory {
    public static final Object lock = new Object();
    public static volatile EditableFactory instance;
    public static Class editableClass;

    @Override
    public final Editable newEditable(CharSequence source) {
        return editableClass != null ? SpannableBuilder.create(editableClass, source) : super.newEditable(source);
    }
}
