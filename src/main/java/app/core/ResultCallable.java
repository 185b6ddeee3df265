/*
 * Callable that loads a typeface with FontLoader.loadTypefaceSync from the key, context, count and
 * input fields, which must be set before call.
 */
package app.core;

import android.content.Context;

import java.util.List;
import java.util.concurrent.Callable;

public final class ResultCallable implements Callable {
    public String key;
    public Context context;
    public int count;
    public Object input;
    public final byte kind;

    public ResultCallable(byte kind) {
        this.kind = kind;
    }

    @Override
    public final Object call() {
        // Kind 0 wraps one LoadRequest in a list and lets failures propagate; other kinds pass
        // input as a list and turn any failure into TypefaceSpec(-3).
        switch (this.kind) {
            case 0:
                return FontLoader.loadTypefaceSync(key, context, List.of((LoadRequest) this.input), count);
            default:
                TypefaceSpec typefaceSpec;
                try {
                     typefaceSpec = FontLoader.loadTypefaceSync(key, context, (List) this.input, count);
                } catch (Throwable ignored) {
                    typefaceSpec = new TypefaceSpec(-3);
                }
                return typefaceSpec;
        }
    }
}
