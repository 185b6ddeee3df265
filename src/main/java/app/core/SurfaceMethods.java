/*
 * Reflective handles to the hidden methods that reach a view's SurfaceControl and mark it as
 * skipped in screenshots.
 */
package app.core;

import java.lang.reflect.Method;

public final class SurfaceMethods {
    public Method viewRootImplMethod;
    public Method surfaceControlMethod;
    public Method layerIdMethod;
    public Method skipScreenshotMethod;
}
