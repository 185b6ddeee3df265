/*
 * A table in a flat metadata buffer: data is the buffer and position the table's start in it.
 * offset looks a field slot up in the table's vtable.
 */
package app.core;

import java.nio.ByteBuffer;

public final class MetadataTable {
    public ByteBuffer data;
    public int position;

    /** The field's offset from position, or 0 when the vtable has no such slot. */
    public final int offset(int slot) {
        int vtable = position - data.getInt(position);
        return slot < data.getShort(vtable) ? data.getShort(vtable + slot) : 0;
    }
}
