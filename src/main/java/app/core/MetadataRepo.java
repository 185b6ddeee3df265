/*
 * Loaded emoji metadata; table holds its metadata table.
 */
package app.core;

public final class MetadataRepo {
    public MetadataTable table;
}
