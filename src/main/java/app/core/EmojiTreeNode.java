/*
 * A node of the emoji sequence tree that EmojiSequenceMatcher walks; table is the metadata of the
 * emoji that ends at this node.
 */
package app.core;

public final class EmojiTreeNode {
    public EmojiMetadata table;
}
