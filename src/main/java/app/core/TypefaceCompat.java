/*
 * Builds a Typeface from the fonts a provider returned, using the one closest to regular weight
 * and upright style.
 */
package app.core;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.fonts.Font;
import android.graphics.fonts.FontFamily;
import android.graphics.fonts.FontStyle;
import android.os.ParcelFileDescriptor;

import java.io.IOException;

public final class TypefaceCompat {

    public static Typeface createFromFontInfo(Context context, FontInfo[] fonts, int style) {
        FontFamily family = buildFamily(context, fonts);
        if (family == null) {
            return null;
        }
        FontStyle wanted = new FontStyle((style & Typeface.BOLD) != 0 ? 700 : 400,
                (style & Typeface.ITALIC) != 0 ? FontStyle.FONT_SLANT_ITALIC : FontStyle.FONT_SLANT_UPRIGHT);
        return new Typeface.CustomFallbackBuilder(family).setStyle(wanted).build();
    }

    /**
     * One family holding every font of the array that opens; null when none does.
     */
    public static FontFamily buildFamily(Context context, FontInfo[] fonts) {
        FontFamily.Builder builder = null;
        for (FontInfo info : fonts) {
            try (ParcelFileDescriptor fd = context.getContentResolver().openFileDescriptor(info.uri, "r", null)) {
                if (fd == null) {
                    continue;
                }
                Font font = new Font.Builder(fd).setWeight(info.weight)
                        .setSlant(info.italic ? FontStyle.FONT_SLANT_ITALIC : FontStyle.FONT_SLANT_UPRIGHT)
                        .setTtcIndex(info.ttcIndex).build();
                if (builder == null) {
                    builder = new FontFamily.Builder(font);
                } else {
                    builder.addFont(font);
                }
            } catch (IOException | IllegalArgumentException e) {
                // a font that cannot be opened is left out
            }
        }
        return builder == null ? null : builder.build();
    }
}
