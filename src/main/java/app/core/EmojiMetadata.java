/*
 * Metadata of one emoji: its table in the flat metadata buffer.
 */
package app.core;

public final class EmojiMetadata {
    public MetadataTable item;

    public final MetadataTable buffer() {
        return item;
    }
}
