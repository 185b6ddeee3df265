/*
 * One step of a path, applied to a Path through a transform matrix.
 */
package app.core;

import android.graphics.Matrix;
import android.graphics.Path;

public abstract class PathOperation {
    public final Matrix scratch = new Matrix();

    public abstract void apply(Matrix matrix, Path path);
}
