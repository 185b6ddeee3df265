/*
 * Turns a CornerSize into an OffsetCornerSize shifted by the negative of the owner's corner
 * radius, and returns a ProportionalCornerSize unchanged. Nested offsets are flattened. For
 * example, with radius 4, Offset(Offset(base, 2), 3) becomes Offset(base, -4 + 3 + 2 = 1).
 */
package app.core;

import java.lang.invoke.VarHandle;

public final class AnchorOffsetHelper {
    public RoundedShapeDrawable owner;

    public final CornerSize applyOffset(CornerSize o) {
        if (!(o instanceof ProportionalCornerSize)) {
            float f = -owner.getCornerRadius();
            OffsetCornerSize offsetSize = new OffsetCornerSize();
            // unwrap nested offsets, summing their amounts
            while (o instanceof OffsetCornerSize) {
                OffsetCornerSize inner = (OffsetCornerSize) o;
                o = inner.cornerSize;
                f += inner.offset;
            }
            offsetSize.cornerSize = o;
            offsetSize.offset = f;
            VarHandle.storeStoreFence();
            return offsetSize;
        }
        return o;
    }
}
