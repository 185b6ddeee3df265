/*
 * Holds cursor and selector state while matching an emoji sequence.
 */
package app.core;

import java.nio.ByteBuffer;

public final class EmojiSequenceMatcher {
    public byte state;
    public EmojiTreeNode first;
    public EmojiTreeNode current;
    public EmojiTreeNode next;
    public int selector;
    public int index;

    public final void reset() {
        state = 1;
        current = first;
        index = 0;
    }

    public final boolean isEmojiPresentation() {
        MetadataTable buffer = current.table.table();
        int offset = buffer.offset(6);
        // True when table field slot 6 is present and nonzero, or when the selector is U+FE0F.
        return (offset != 0 && ((ByteBuffer) buffer.data).get(offset + buffer.position) != 0) || selector == 65039;
    }
}
