/*
 * Computes one GPU data source for the KgslGpu held in source, chosen by the kind byte fixed at
 * construction. Each call to load() runs a single switch branch that probes sysfs paths under the
 * source's root and returns a list of files, a frequency array, a Long or a KgslFile. Several
 * branches build on other lazy values of the same source (deviceDirs, gpuDirs, cachedFrequencies,
 * timeInStateFile), so those must resolve before a dependent branch can produce its result. source
 * must be assigned before load() is called, because every branch reads it.
 */
package app.core;

import java.io.File;
import java.io.IOException;
import java.lang.invoke.VarHandle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

/** Lazy initialisers for the GPU data sources of {@link KgslGpu}, selected by kind. Each value is derived from
 *  sysfs reads under the GPU's root directory. */
public final class GpuSysfsLoader implements Action {
    /**
     * Branch selector: 0 to 7 pick a specific source, and any other value falls through to the
     * clock stats reader.
     */
    public final byte kind;
    /**
     * Dereferenced at the start of every branch, so leaving it unset makes load() throw a
     * NullPointerException.
     */
    public KgslGpu source;

    public GpuSysfsLoader(byte type) {
        kind = type;
    }

    @Override
    public final Object load() {
        var s = source;
        return switch (kind) {
            case 0 -> {
                // Readable GPU utilization files.
                var root = s.sysRoot;
                Iterable<File> candidates = WindowInsetsUtils.listOf(new File[]{new File(root, "class/kgsl/kgsl-3d0/gpu_busy_percentage"),
                        new File(root, "kernel/gpu/gpu_busy"), new File(root, "class/misc/mali0/device/utilization")});
                var readable = new ArrayList<File>();
                // Keeps candidate order, so the earliest listed readable path comes first in the
                // result; none readable gives an empty list.
                for (var candidate : candidates) if (candidate.canRead()) readable.add(candidate);
                yield readable;
            }
            case 1 -> {
                // DRM device directories whose driver is sgpu or amdgpu.
                var drmDir = new File(s.sysRoot, "class/drm");
                var nodes = drmDir.listFiles();
                // listFiles returns null when the directory is absent or unreadable; an empty
                // array makes the result an empty list instead.
                if (nodes == null) nodes = new File[0];
                var cardDirs = new ArrayList<File>();
                // Only entries whose whole name matches the DRM pattern are kept as card
                // directories.
                for (var n : nodes) if (((Pattern) KgslGpu.DRM_PATTERN.pattern).matcher(n.getName()).matches()) cardDirs.add(n);
                // The returned device directories follow this sorted order.
                List<File> sortedCards = CollectionUtils.sortedWith(cardDirs, new SortComparator((byte) 2));
                var candidates = new ArrayList<File>(CollectionUtils.size(sortedCards));
                for (var cardDir : sortedCards) candidates.add(new File(cardDir, "device"));
                var matched = new ArrayList<File>();
                for (var deviceDir : candidates) {
                    File canonical = null;
                    try {
                        // Resolving the driver symlink makes the last path component the bound
                        // driver's name, for example a target ending in drivers/amdgpu gives the
                        // leaf amdgpu.
                        canonical = new File(deviceDir, "driver").getCanonicalFile();
                    } catch (IOException | SecurityException ignored) {
                        // driver symlink missing or unreadable: no driver name, so the directory is rejected.
                    }
                    var leaf = canonical != null ? canonical.getName() : null;
                    // Only devices bound to one of these two drivers are kept; every other device,
                    // and one whose link could not be resolved, is dropped.
                    if (Equality.equal(leaf, "sgpu") || Equality.equal(leaf, "amdgpu")) matched.add(deviceDir);
                }
                yield matched;
            }
            case 2 -> {
                // Reuses the filtered DRM device list from the source instead of rescanning
                // class/drm.
                List<File> deviceDirs = (List<File>) s.minClock.getValue();
                var candidates = new ArrayList<File>(CollectionUtils.size(deviceDirs));
                for (var deviceDir : deviceDirs) candidates.add(new File(deviceDir, "gpu_busy_percent"));
                var readable = new ArrayList<File>();
                for (var candidate : candidates) if (candidate.canRead()) readable.add(candidate);
                yield readable;
            }
            case 3 -> {
                // Readable GPU clock files.
                var root = s.sysRoot;
                Iterable<File> candidates = WindowInsetsUtils.listOf(new File[]{new File(root, "class/kgsl/kgsl-3d0/gpuclk"),
                        new File(root, "class/kgsl/kgsl-3d0/clock_mhz"), new File(root, "kernel/gpu/gpu_clock"),
                        new File(root, "class/misc/mali0/device/clock")});
                var readable = new ArrayList<File>();
                for (var candidate : candidates) if (candidate.canRead()) readable.add(candidate);
                yield readable;
            }
            case 4 -> {
                // devfreq entries of every DRM device plus the mali devfreq entries.
                var list = new ArrayList<File>();
                for (var deviceDir : (List<File>) s.minClock.getValue()) {
                    var devfreqDirs = new File(deviceDir, "devfreq").listFiles();
                    if (devfreqDirs == null) devfreqDirs = new File[0];
                    list.addAll(Arrays.asList(devfreqDirs));
                }
                var maliDirs = new File(s.sysRoot, "class/misc/mali0/device/devfreq").listFiles();
                if (maliDirs == null) maliDirs = new File[0];
                // Entries from DRM devices come first, then the mali devfreq entries.
                var list0 = new ArrayList<File>(list.size() + maliDirs.length);
                list0.addAll(list);
                list0.addAll(Arrays.asList(maliDirs));
                yield list0;
            }
            case 5 -> {
                List<File> gpuDirs = (List<File>) s.governor.getValue();
                var candidates = new ArrayList<File>(CollectionUtils.size(gpuDirs));
                for (var gpuDir : gpuDirs) candidates.add(new File(gpuDir, "cur_freq"));
                var readable = new ArrayList<File>();
                for (var candidate : candidates) if (candidate.canRead()) readable.add(candidate);
                yield readable;
            }
            case 6 -> {
                // Prefer gpu_available_frequencies next to the time-in-state file; fall back to freq_table_mhz.
                var timeInState = s.busyFile;
                var timeInStateDir = timeInState.getParentFile();
                var freq = KgslGpu.readFrequencies(new File(timeInStateDir, "gpu_available_frequencies"));
                // A null result from the first table triggers the fallback, and the fallback's
                // result is returned as is, so both missing yields null.
                yield freq == null ? KgslGpu.readFrequencies(new File(timeInStateDir, "freq_table_mhz")) : freq;
            }
            case 7 -> {
                // Highest frequency from the cached table, then kernel/gpu/gpu_freq_table, then each devfreq
                // directory's available_frequencies; null when none of them yields one.
                long[] hz = (long[]) s.temperature.getValue();
                // Each later lookup runs only while no frequency has been found, so the cached
                // table wins whenever it yields a value.
                Long maxHz = hz != null ? KgslGpu.pickFrequency(hz) : null;
                if (maxHz == null) {
                    var table = KgslGpu.readFrequencies(new File(s.sysRoot, "kernel/gpu/gpu_freq_table"));
                    maxHz = table != null ? KgslGpu.pickFrequency(table) : null;
                }
                if (maxHz == null) {
                    for (var dir : (List<File>) s.governor.getValue()) {
                        hz = KgslGpu.readFrequencies(new File(dir, "available_frequencies"));
                        // The assignment inside the condition stops the loop at the first
                        // directory, in gpuDirs order, that yields a frequency.
                        if ((maxHz = hz != null ? KgslGpu.pickFrequency(hz) : null) != null) break;
                    }
                }
                yield maxHz;
            }
            default -> {
                // Clock stats reader, only when a frequency table is known and gpu_clock_stats is readable.
                var statsFile = new File(s.busyFile.getParentFile(), "gpu_clock_stats");
                long[] hz = (long[]) s.temperature.getValue();
                KgslFile stats = null;
                // Without a known frequency table or a readable stats file the branch yields null.
                if (hz != null && statsFile.canRead()) {
                    stats = new KgslFile();
                    stats.file = statsFile;
                    stats.frequencies = hz;
                    // One time slot per frequency, so the arrays line up index by index with
                    // frequencies.
                    stats.times = new long[hz.length];
                    stats.lastTimes = new long[hz.length];
                    // The store-store fence keeps the field writes above from being reordered
                    // after the write that publishes stats.
                    VarHandle.storeStoreFence();
                }
                yield stats;
            }
        };
    }
}
