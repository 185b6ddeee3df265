/*
 * A sequence over source chosen by kind: kind 0 keeps the elements for which transform gives true,
 * any other kind yields transform's result for each element.
 */
package app.core;

import java.util.ArrayList;
import java.util.Iterator;

public final class TransformingSequence implements LineList {
    public final byte kind;
    public Iterable source;
    public BundleCallback transform;

    public TransformingSequence(byte kind) {
        this.kind = kind;
    }

    @Override
    public final Iterator iterator() {
        if (kind == 0) {
            return new FilteringSequence(source, true, transform).iterator();
        }
        ArrayList mapped = new ArrayList();
        for (Object item : source) {
            mapped.add(transform.invoke(item));
        }
        return mapped.iterator();
    }
}
