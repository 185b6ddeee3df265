/*
 * Loaded emoji metadata; listener holds its metadata table.
 */
package app.core;

public final class MetadataRepo {
    public MetadataTable listener;
}
