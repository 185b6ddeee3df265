/*
 * The device's GPU as seen through sysfs under sysRoot: lazily probed files and values, and the
 * static readers for frequency tables. Most sources are filled in by the code that builds it.
 */
package app.core;

import java.io.File;
import java.util.ArrayList;
import java.util.StringTokenizer;

public final class KgslGpu {
    public static final Object Companion = null;
    /** Names of DRM card directories, for example card0. */
    public static final RegexPattern DRM_PATTERN = new RegexPattern("card[0-9]+");

    public File sysRoot;
    public File busyFile;
    public LazyValue maxClock;
    public LazyValue minClock;
    public LazyValue currentClock;
    public LazyValue clockSteps;
    public LazyValue governor;
    public LazyValue model;
    public LazyValue busyReadable;
    public LazyValue temperature;
    public LazyValue busyPercent;
    public LazyValue loadReadable;
    public KgslFile lastRatio;

    /** GPU load in percent from gpubusy ("busy total"), else the first readable percentage file. */
    public final GpuSample readSample() {
        if ((Boolean) busyReadable.getValue()) {
            long[] busy = readFrequencies(busyFile);
            if (busy != null && busy.length == 2 && busy[1] > 0L) return new GpuSample(busy[0] * 100.0d / busy[1], busyFile.getPath(), false);
        }
        for (LazyValue files : new LazyValue[]{maxClock, currentClock}) {
            for (File file : (Iterable<File>) files.getValue()) {
                long[] percent = readFrequencies(file);
                if (percent != null) return new GpuSample(percent[0], file.getPath(), false);
            }
        }
        return null;
    }

    /** The current GPU clock in Hz from the first readable clock file, or null. */
    public final Long readVoltage() {
        for (LazyValue files : new LazyValue[]{clockSteps, model}) {
            for (File file : (Iterable<File>) files.getValue()) {
                long[] clock = readFrequencies(file);
                if (clock != null) return clock[0];
            }
        }
        return null;
    }

    /** The whitespace-separated numbers of file, or null when it is unreadable or holds none. */
    public static long[] readFrequencies(File file) {
        String text;
        try {
            text = new String(java.nio.file.Files.readAllBytes(file.toPath()));
        } catch (java.io.IOException | SecurityException e) {
            return null;
        }
        ArrayList<Long> values = new ArrayList<>();
        StringTokenizer tokens = new StringTokenizer(text);
        while (tokens.hasMoreTokens()) {
            Long value = TextParsing.toLongOrNull(tokens.nextToken());
            if (value != null) values.add(value);
        }
        if (values.isEmpty()) return null;
        long[] result = new long[values.size()];
        for (int i = 0; i < result.length; i++) result[i] = values.get(i);
        return result;
    }

    /** The highest positive frequency of table, or null when it has none. */
    public static Long pickFrequency(long[] table) {
        Long max = null;
        for (long value : table) if (value > 0 && (max == null || value > max)) max = value;
        return max;
    }
}
