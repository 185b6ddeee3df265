/*
 * Supplies a constant chunk size of 512 through getChunkSize.
 */
package app.core;

public abstract class ChunkSizes {
    public static int getChunkSize() {
        return 512;
    }
}
