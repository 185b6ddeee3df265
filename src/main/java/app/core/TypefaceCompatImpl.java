/*
 * Builds a Typeface from several font groups: the first group that opens is the main family and
 * the others are its fallbacks, in order.
 */
package app.core;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.fonts.FontFamily;
import android.graphics.fonts.FontStyle;

import java.util.List;

public final class TypefaceCompatImpl {

    public static Typeface createFromFontInfoWithFallback(Context context, List fontGroups, int style) {
        Typeface.CustomFallbackBuilder builder = null;
        for (int i = 0; i < fontGroups.size(); i++) {
            FontFamily family = TypefaceCompat.buildFamily(context, (FontInfo[]) fontGroups.get(i));
            if (family == null) {
                continue;
            }
            if (builder == null) {
                builder = new Typeface.CustomFallbackBuilder(family);
            } else {
                builder.addCustomFallback(family);
            }
        }
        if (builder == null) {
            return null;
        }
        builder.setStyle(new FontStyle((style & Typeface.BOLD) != 0 ? 700 : 400,
                (style & Typeface.ITALIC) != 0 ? FontStyle.FONT_SLANT_ITALIC : FontStyle.FONT_SLANT_UPRIGHT));
        return builder.build();
    }
}
