/*
 * Records a path as two lists. drawables holds line operations that applyToPath replays onto an
 * android Path. segments holds lines and the arcs for heading changes between them. lineTo adds to
 * both lists and turns the heading, rotateTo adds only an arc segment, and reset clears both and
 * sets the start point and angles.
 */
package app.core;

import android.graphics.Matrix;
import android.graphics.Path;

import java.lang.invoke.VarHandle;
import java.util.ArrayList;

public final class PathBuilder {
    public final ArrayList drawables = new ArrayList();
    public final ArrayList segments = new ArrayList();
    public float startX;
    public float startY;
    public float angleOffset;
    public float currentAngle;
    public float lastX;
    public float lastY;

    public PathBuilder() {
        // The default start is the origin, with heading 270 and angleOffset 270.
        reset(0.0f, 0.0f, 270.0f, 0.0f);
    }

    public final void rotateTo(float angle) {
        float previousAngle = this.currentAngle;
        if (previousAngle == angle) {
            return;
        }
        // Example: turning from 270 to 0 gives (0 - 270 + 360) % 360 = 90, so a 90 degree arc is
        // recorded. Turning from 0 to 270 gives 270, which exceeds 180, so nothing is recorded and
        // currentAngle is left unchanged.
        float sweep = ((angle - previousAngle) + 360.0f) % 360.0f;
        if (sweep > 180.0f) {
            return;
        }
        // The arc's bounds collapse to the last point, recording only a turn in place.
        ArcSegment arcSegment = new ArcSegment(this.lastX, this.lastY, this.lastX, this.lastY);
        arcSegment.startAngle = this.currentAngle;
        arcSegment.sweepAngle = sweep;
        this.segments.add(new ArcShadow(arcSegment));
        this.currentAngle = angle;
    }
    public final void applyToPath(Matrix matrix, Path path) {
        ArrayList arrayList = this.drawables;
        int size = arrayList.size();
        for (int i = 0; i < size; i++) {
            PathOperation operation = (PathOperation) arrayList.get(i);
            // Only drawables are replayed; segments are not used here.
            operation.apply(matrix, path);
        }
    }
    public final void lineTo(float x, float y) {
        MatrixInvertedLineTo  matrixInvertedLineTo = new MatrixInvertedLineTo();
        matrixInvertedLineTo.endX = x;
        matrixInvertedLineTo.endY = y;
        drawables.add(matrixInvertedLineTo);
        GradientLine gradientLine = new GradientLine();
        gradientLine.matrixInvertedLineTo = matrixInvertedLineTo;
        gradientLine.startX = this.lastX;
        gradientLine.startY = this.lastY;
        VarHandle.storeStoreFence();
        // The new heading is the line's angle plus 270. currentAngle is set to it below even when
        // rotateTo skipped its arc.
        float fAngle = gradientLine.getAngle() + 270.0f;
        float fAngle2 = gradientLine.getAngle() + 270.0f;
        rotateTo(fAngle);
        this.segments.add(gradientLine);
        this.currentAngle = fAngle2;
        this.lastX = x;
        this.lastY = y;
    }
    public final void reset(float x, float y, float startAngle, float sweepAngle) {
        this.startX = x;
        this.startY = y;
        this.lastX = x;
        this.lastY = y;
        this.currentAngle = startAngle;
        // Example: start 270 and sweep 180 give an offset of 90.
        this.angleOffset = (startAngle + sweepAngle) % 360.0f;
        // Earlier operations and segments are discarded, so the builder starts a fresh path.
        this.drawables.clear();
        this.segments.clear();
    }

}
