/*
 * Adds a line segment whose endpoint is given in the matrix's source space.
 */
package app.core;

import android.graphics.Matrix;
import android.graphics.Path;

public final class MatrixInvertedLineTo extends PathOperation {
    public float endX;
    public float endY;
    @Override
    public void apply(Matrix matrix, Path path) {
        Matrix inverted = scratch;
        matrix.invert(inverted);
        // The path is mapped into source space, the line is added there, and the path is mapped
        // back. Existing points keep their positions, and only the new endpoint is transformed by
        // the matrix.
        path.transform(inverted);
        path.lineTo(endX, endY);
        path.transform(matrix);
    }
}
