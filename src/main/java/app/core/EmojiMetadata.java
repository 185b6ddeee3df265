/*
 * Metadata of one emoji: its table in the flat metadata buffer.
 */
package app.core;

public final class EmojiMetadata {
    public MetadataTable table;

    public final MetadataTable table() {
        return table;
    }
}
