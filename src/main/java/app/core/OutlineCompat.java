/*
 * Passes a Path to an Outline through a single static helper.
 */
package app.core;

import android.graphics.Outline;
import android.graphics.Path;

public abstract class OutlineCompat {
    public static void setPath(Outline outline, Path path) {
        outline.setPath(path);
    }

}
