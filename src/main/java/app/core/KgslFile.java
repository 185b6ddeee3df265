/*
 * A GPU clock stats file with its frequency table and the per-frequency times read last.
 */
package app.core;

import java.io.File;

public final class KgslFile {
    public File file;
    public long[] frequencies;
    public long[] times;
    public long[] lastTimes;
}
