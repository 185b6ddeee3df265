/*
 * Wraps another TransformationMethod and, when EmojiProcessor reports load state 1, passes the
 * delegate's output through its emoji processing; otherwise text passes through unchanged. Focus
 * changes are forwarded to the delegate unchanged.
 */
package app.core;

import android.graphics.Rect;
import android.text.method.TransformationMethod;
import android.view.View;

public final class DelegatingTransformation implements TransformationMethod {
   public TransformationMethod delegate;

   @Override
   public final CharSequence getTransformation(CharSequence charSequence, View view) {
      // In edit mode the input is returned untouched, skipping the delegate too.
      if (view.isInEditMode()) {
         return charSequence;
      } else {
         TransformationMethod transformationMethod = this.delegate;
         if (transformationMethod != null) {
            charSequence = transformationMethod.getTransformation(charSequence, view);
         }

         // A null result from the delegate is returned as is.
         if (charSequence == null) {
            return charSequence;
         } else {
            // Processes the whole range from 0 to the text length.
            return EmojiProcessor.getInstance().getLoadState() == 1 ? EmojiProcessor.getInstance().process(charSequence, 0, charSequence.length()) : charSequence;
         }
      }
   }

   @Override
   public final void onFocusChanged(View view, CharSequence charSequence, boolean focused, int direction, Rect rect) {
      TransformationMethod transformationMethod = this.delegate;
      if (transformationMethod != null) {
         transformationMethod.onFocusChanged(view, charSequence, focused, direction, rect);
      }
   }
}
