/*
 * Samples CPU load and battery state from sysfs files, /proc/stat, the sticky battery broadcast
 * and system services. The constructor builds File handles and wraps each probe in
 * DexKitFactory.lazy, to be read later through getValue; this includes a KgslGpu with its clock,
 * governor, temperature and load probes. readProcStat or readHardwareCpuUsage supply per-core
 * active and total times, and readCoreTimes supplies per-policy frequency residency.
 * computeCpuLoad compares a PerfCounters snapshot of both kinds of data with fresh data.
 * readBattery and readHardwareCpuUsage keep timing state in fields, so repeated calls are either
 * cached or backed off.
 */
package app.core;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;
import android.os.CpuUsageInfo;
import android.os.HardwarePropertiesManager;
import android.os.SystemClock;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.regex.Pattern;

public final class CpuStatsReader {
    /**
     * Used with a null receiver, so registerReceiver returns the current sticky battery Intent
     * without registering anything.
     */
    public static final IntentFilter BATTERY_CHANGED_FILTER = new IntentFilter("android.intent.action.BATTERY_CHANGED");
    public PerfCounters lastCpuCounters;
    /**
     * Back-off point for readHardwareCpuUsage: calls whose now is below it return null at once,
     * and each failed read sets it to now + 10000.
     */
    public long hardwareUsageRetryAt;
    /**
     * Together with cachedIncludePower, keys the battery cache: a call made before this
     * elapsedRealtime value that asks for the same includePower gets lastBattery back. It starts
     * at 0, so the first call always reads.
     */
    public long batteryCacheExpiry;
    public boolean cachedIncludePower;
    public final Context context;
    public final boolean isKnownDevice;
    public final File cpuDir;
    /**
     * Holds the CpuPolicy list. computeCpuLoad reads it twice and checks the second list's size
     * against the loads built from the first.
     */
    public final LazyValue policies;
    public final KgslGpu gpu;
    public final File batteryTempFile;
    public final LazyValue batteryTempReadable;
    public final File batteryCapacityFile;
    public final LazyValue batteryCapacityReadable;
    public final LazyValue batteryManager;
    public final File procStatFile;
    public final LazyValue procStatReadable;
    public final LazyValue hardwareProperties;
    /**
     * Most recent battery sample, returned on cache hits; it starts with every field null.
     */
    public BatterySample lastBattery;

    public CpuStatsReader(Context context) {
        this.context = context;
        // True only when Build.MODEL and Build.SOC_MODEL both equal the fixed strings here.
        this.isKnownDevice = Equality.areEqual(Build.MODEL, "SM-S948Q") && Equality.areEqual(Build.SOC_MODEL, "SM8850");
        this.cpuDir = new File("/sys/devices/system/cpu");
        this.policies = DexKitFactory.lazy(new BoundMethodAction(0, this, CpuStatsReader.class, "readPolicies", "readPolicies()Ljava/util/List;", (byte) 3));
        Object companion = KgslGpu.Companion;
        File sysRoot = new File("/sys");
        // Builds a KgslGpu rooted at /sys. GpuSysfsLoader kinds 0 to 8 each get the GPU as owner before
        // they are wrapped, and busyReadable checks canRead on the gpubusy file.
        KgslGpu kgslGpu = new KgslGpu();
        kgslGpu.sysRoot = sysRoot;
        File busyFile = kgslGpu.busyFile = new File(sysRoot, "class/kgsl/kgsl-3d0/gpubusy");
        GpuSysfsLoader probe = new GpuSysfsLoader((byte) 0);
        probe.source = kgslGpu;
        kgslGpu.maxClock = DexKitFactory.lazy(probe);
        probe = new GpuSysfsLoader((byte) 1);
        probe.source = kgslGpu;
        kgslGpu.minClock = DexKitFactory.lazy(probe);
        probe = new GpuSysfsLoader((byte) 2);
        probe.source = kgslGpu;
        kgslGpu.currentClock = DexKitFactory.lazy(probe);
        probe = new GpuSysfsLoader((byte) 3);
        probe.source = kgslGpu;
        kgslGpu.clockSteps = DexKitFactory.lazy(probe);
        probe = new GpuSysfsLoader((byte) 4);
        probe.source = kgslGpu;
        kgslGpu.governor = DexKitFactory.lazy(probe);
        probe = new GpuSysfsLoader((byte) 5);
        probe.source = kgslGpu;
        kgslGpu.model = DexKitFactory.lazy(probe);
        kgslGpu.busyReadable = DexKitFactory.lazy(new BoundMethodAction(0, busyFile, File.class, "canRead", "canRead()Z", (byte) 4));
        probe = new GpuSysfsLoader((byte) 6);
        probe.source = kgslGpu;
        kgslGpu.temperature = DexKitFactory.lazy(probe);
        probe = new GpuSysfsLoader((byte) 7);
        probe.source = kgslGpu;
        kgslGpu.busyPercent = DexKitFactory.lazy(probe);
        probe = new GpuSysfsLoader((byte) 8);
        probe.source = kgslGpu;
        kgslGpu.loadReadable = DexKitFactory.lazy(probe);
        this.gpu = kgslGpu;
        this.batteryTempFile = new File("/sys/class/power_supply/battery/temp");
        this.batteryTempReadable = DexKitFactory.lazy(new BoundMethodAction(0, this.batteryTempFile, File.class, "canRead", "canRead()Z", (byte) 1));
        this.batteryCapacityFile = new File("/sys/class/power_supply/battery/capacity");
        this.batteryCapacityReadable = DexKitFactory.lazy(new BoundMethodAction(0, this.batteryCapacityFile, File.class, "canRead", "canRead()Z", (byte) 0));
        // ServiceLookup kind 0 supplies the value that readBattery casts to BatteryManager; kind 1
        // below supplies the HardwarePropertiesManager used by readHardwareCpuUsage.
        ServiceLookup lookup = new ServiceLookup((byte) 0);
        lookup.owner = this;
        this.batteryManager = DexKitFactory.lazy(lookup);
        this.procStatFile = new File("/proc/stat");
        this.procStatReadable = DexKitFactory.lazy(new BoundMethodAction(0, this.procStatFile, File.class, "canRead", "canRead()Z", (byte) 2));
        lookup = new ServiceLookup((byte) 1);
        lookup.owner = this;
        this.hardwareProperties = DexKitFactory.lazy(lookup);
        this.lastBattery = new BatterySample(null, null, null);
    }

    /**
     * Parses a policy's time-in-state file, one frequency and time pair per line, into a read-only
     * FreezableList of CoreTime; for example, the line "1804800 4521" gives frequency 1804800
     * and time 4521. Lines with fewer than two tokens, or with a non-numeric first or second
     * token, are skipped. A file with no valid line yields FreezableList.EMPTY, and an
     * IOException or SecurityException yields Collections.EMPTY_LIST, so the result is never null.
     */
    public static List readCoreTimes(CpuPolicy cpuPolicy) {
        try {
            File file = cpuPolicy.timeInStateFile;
            Charset charset = StandardCharsets.UTF_8;
            final BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream(file), charset), 8192);
            FreezableList samples;
            try {
                LineList lines = ErrorWrapper.lineSequence(bufferedReader);
                samples = new FreezableList(10);
                Iterator it = lines.iterator();
                while (it.hasNext()) {
                    String line = (String) it.next();
                    StringTokenizer stringTokenizer = new StringTokenizer(line);
                    if (stringTokenizer.hasMoreTokens()) {
                        Long frequency = NumberParser.toLongOrNull(stringTokenizer.nextToken());
                        if (frequency != null) {
                            long frequencyValue = frequency.longValue();
                            if (stringTokenizer.hasMoreTokens()) {
                                Long time = NumberParser.toLongOrNull(stringTokenizer.nextToken());
                                if (time != null) {
                                    CoreTime coreTime = new CoreTime();
                                    coreTime.frequency = frequencyValue;
                                    coreTime.time = time.longValue();
                                    samples.add(coreTime);
                                }
                            }
                        }
                    }
                }
                // The list is marked read-only once filled; an empty result is replaced by the
                // shared EMPTY list.
                samples.checkMutable();
                samples.readOnly = true;
                if (samples.length <= 0) {
                    samples = FreezableList.EMPTY;
                }
            } catch (Throwable th) {
                Equality.closeFinally(bufferedReader, th);
                throw th;
            }
            bufferedReader.close();
            return samples;
        } catch (IOException | SecurityException unused) {
            return Collections.EMPTY_LIST;
        }
    }

    /**
     * Passes the file and a limit of 128 to DexKitFactory.readHead, trims the text with
     * NumberParser.trim and parses it, so a file holding 350 gives 350. Returns null when readHead
     * gives null or when the trimmed text is not a valid long.
     */
    public static Long readLong(File file) {
        String text = DexKitFactory.readHead(file, 128);
        if (text != null) {
            text = NumberParser.trim(text).toString();
        } else {
            text = null;
        }
        if (text != null) {
            return NumberParser.toLongOrNull(text);
        }
        return null;
    }

    /**
     * Returns battery temperature, capacity and, when includePower is set, power. It prefers sysfs
     * values and fills gaps from the sticky battery Intent. The method is synchronized, so the
     * cache fields and lastBattery change together across threads.
     */
    public final synchronized BatterySample readBattery(boolean includePower) {
        long elapsedRealtime = SystemClock.elapsedRealtime();
        // Results are cached for 3 s as long as the same mode is asked for
        if (elapsedRealtime < this.batteryCacheExpiry && this.cachedIncludePower == includePower) {
            return this.lastBattery;
        }
        // The expiry moves before any reading takes place, so even a sample whose fields are all
        // null is reused for the next 3000 ms.
        this.batteryCacheExpiry = elapsedRealtime + 3000L;
        this.cachedIncludePower = includePower;
        Integer sysfsTemperature = null;
        if ((Boolean) this.batteryTempReadable.getValue()) {
            Long value = readLong(this.batteryTempFile);
            if (value != null) {
                long longValue = value.longValue();
                // Temperatures outside -400 to 1000 are dropped, which makes the method fall back
                // to the Intent for that field.
                if (-400L > longValue || longValue >= 1001L) {
                    value = null;
                }
                if (value != null) {
                    sysfsTemperature = (int) value.longValue();
                }
            }
        }
        Integer sysfsCapacity = null;
        if ((Boolean) this.batteryCapacityReadable.getValue()) {
            Long value = readLong(this.batteryCapacityFile);
            if (value != null) {
                long longValue = value.longValue();
                // Capacity must lie between 0 and 100; any other value is dropped in the same way.
                if (0L > longValue || longValue >= 101L) {
                    value = null;
                }
                if (value != null) {
                    sysfsCapacity = (int) value.longValue();
                }
            }
        }
        // Fall back to the sticky battery broadcast when sysfs is incomplete or power is wanted
        Intent intent = null;
        // Power needs the voltage extra, so includePower always fetches the Intent, even when both
        // sysfs values are present.
        if (sysfsTemperature == null || sysfsCapacity == null || includePower) {
            Object result;
            try {
                result = this.context.registerReceiver(null, BATTERY_CHANGED_FILTER, 4);
            } catch (Throwable th) {
                result = ErrorWrapper.failure(th);
            }
            // A registerReceiver failure becomes a Failure and is treated as no Intent.
            intent = (Intent) (result instanceof Failure ? null : result);
            // A battery reported as absent is treated like no Intent; a missing present extra
            // counts as present.
            if (intent == null || !intent.getBooleanExtra("present", true)) {
                intent = null;
            }
        }
        Integer intentTemperature = null;
        if (intent != null) {
            int temperature = intent.getIntExtra("temperature", Integer.MIN_VALUE);
            // The Integer.MIN_VALUE default falls outside the range, so a missing extra leaves
            // intentTemperature null.
            if (-400 <= temperature && temperature < 1001) {
                intentTemperature = temperature;
            }
        }
        Integer intentLevel = null;
        if (intent != null) {
            int level = intent.getIntExtra("level", -1);
            int scale = intent.getIntExtra("scale", 0);
            if (scale > 0 && level >= 0 && level <= scale) {
                // Rounds the level to a percentage: level 2 of scale 3 gives (200 + 1) / 3 = 67. A
                // scale of 0 or less, or a level outside 0 to scale, leaves the value null.
                intentLevel = (int) ((level * 100L + scale / 2) / scale);
            }
        }
        Number voltage = null;
        if (includePower && intent != null) {
            voltage = intent.getIntExtra("voltage", 0);
        }
        Integer power = null;
        if (voltage != null) {
            // The 0 default for a missing voltage extra is dropped here, so power stays null.
            if (voltage.intValue() <= 0) {
                voltage = null;
            }
            if (voltage != null) {
                int voltageValue = voltage.intValue();
                Object result;
                try {
                    BatteryManager manager = (BatteryManager) this.batteryManager.getValue();
                    if (manager != null) {
                        result = manager.getIntProperty(2);
                    } else {
                        result = null;
                    }
                } catch (Throwable th) {
                    result = ErrorWrapper.failure(th);
                }
                // A missing manager, or any throw while reading it, leaves current null, and power
                // null with it.
                Number current = (Integer) (result instanceof Failure ? null : result);
                if (current != null) {
                    int currentValue = current.intValue();
                    // A value of Integer.MIN_VALUE from getIntProperty is taken as no reading.
                    if (voltageValue > 0 && currentValue != Integer.MIN_VALUE) {
                        // The negated product is divided by 1E08 and rounded: current -1500000
                        // with voltage 4000 gives 1500000 * 4000 / 1E08 = 60.
                        power = DexKitFactory.roundToInteger(-(double) currentValue * voltageValue / 1E08);
                    }
                }
            }
        }
        // Each field prefers its sysfs value and falls back to the Intent's value; power comes
        // only from the Intent path.
        BatterySample batterySample = new BatterySample(sysfsTemperature == null ? intentTemperature : sysfsTemperature,
                sysfsCapacity == null ? intentLevel : sysfsCapacity, power);
        this.lastBattery = batterySample;
        return batterySample;
    }

    /**
     * Reads per-core active and total times from HardwarePropertiesManager, keyed by position in
     * the returned array. A map is returned only when some core reports a total above 0. A missing
     * manager, a null array, all-zero totals or a RuntimeException all return null and push
     * hardwareUsageRetryAt to now + 10000, so calls made before then return null without asking
     * the service.
     */
    public final Map readHardwareCpuUsage(long now) {
        Map result = null;
        if (now < this.hardwareUsageRetryAt) {
            return null;
        }
        try {
            HardwarePropertiesManager manager = (HardwarePropertiesManager) this.hardwareProperties.getValue();
            if (manager != null) {
                CpuUsageInfo[] cpuUsages = manager.getCpuUsages();
                if (cpuUsages != null) {
                    LinkedHashMap usages = new LinkedHashMap<>();
                    int core = 0;
                    for (CpuUsageInfo info : cpuUsages) {
                        if (info != null) {
                            Integer coreIndex = core;
                            CpuTimes cpuTimes = new CpuTimes(info.getActive(), info.getTotal());
                            usages.put(coreIndex, cpuTimes);
                        }
                        // The counter advances even past null entries, so keys stay equal to array
                        // positions: [a, null, c] gives cores 0 and 2.
                        core++;
                    }
                    Map usageMap = usages;
                    Collection values = usageMap.values();
                    // Usable only if at least one core reports a non-zero total
                    if (!values.isEmpty()) {
                        for (Object value : values) {
                            if (((CpuTimes) value).total > 0L) {
                                result = usageMap;
                                break;
                            }
                        }
                    }
                }
            }
        } catch (RuntimeException ignored) {
        }
        if (result == null) {
            this.hardwareUsageRetryAt = now + 10000L;
        }
        return result;
    }

    /**
     * Estimates overall CPU usage as a percentage capped at 100, in two passes. First, each policy
     * gets a load between 0 and 1, either from its time-in-state deltas or from current over
     * maximum frequency. Then each core's busy fraction between snapshots is weighted by its
     * capacity and its policy's load. Returns null if any policy lacks a load, a load is
     * non-finite or outside 0 to 1, no core yields a delta, or total capacity is 0.
     * currentPolicyTimes needs an entry at every policy index; previous.clocks may be
     * shorter.
     */
    public final Double computeCpuLoad(PerfCounters previous, Map currentCpuTimes, List currentPolicyTimes) {
        LazyValue policies = this.policies;
        List policyList = (List) policies.getValue();
        ArrayList loads = new ArrayList(CollectionHelper.collectionSizeOrDefault(policyList));
        int index = 0;
        for (Object obj : policyList) {
            CpuPolicy cpuPolicy = (CpuPolicy) obj;
            List previousPolicyTimes = previous.clocks;
            // A missing earlier list becomes empty, which forces the current-frequency fallback
            // for this policy.
            List before = (List) (index >= 0 && index < previousPolicyTimes.size() ? previousPolicyTimes.get(index) : Collections.EMPTY_LIST);
            List after = (List) currentPolicyTimes.get(index);
            long maxFrequency = cpuPolicy.peakKHz;
            Double load = null;
            if (maxFrequency > 0L && !before.isEmpty() && before.size() == after.size()) {
                double weightedFrequency = 0.0d;
                long totalTime = 0L;
                int position = 0;
                boolean consistent = true;
                for (Object sample : after) {
                    CoreTime coreTime = (CoreTime) sample;
                    CoreTime previousCoreTime = (CoreTime) before.get(position);
                    long delta = coreTime.time - previousCoreTime.time;
                    long frequency = coreTime.frequency;
                    // A changed frequency row, or a counter going backwards, discards the
                    // time-in-state estimate for the whole policy.
                    if (frequency != previousCoreTime.frequency || delta < 0L) {
                        consistent = false;
                        break;
                    }
                    totalTime += delta;
                    weightedFrequency = (double) frequency * delta + weightedFrequency;
                    position++;
                }
                if (consistent && totalTime > 0L) {
                    // Time-weighted mean frequency over the maximum: before [(1000,100),(2000,50)]
                    // and after [(1000,130),(2000,60)] with max 2000 give deltas 30 and 10, a mean
                    // of (30000 + 20000) / 40 = 1250 and a load of 0.625.
                    load = ErrorWrapper.coerceAtMost(weightedFrequency / totalTime / maxFrequency, 1.0d);
                }
            }
            if (load == null) {
                // Without usable time-in-state data, use the current frequency against the maximum
                Number currentFrequency = readLong(cpuPolicy.scalingCurFreqFile);
                if (currentFrequency != null) {
                    if (currentFrequency.longValue() <= 0L) {
                        currentFrequency = null;
                    }
                    if (currentFrequency != null) {
                        // Current 1200000 against max 2400000 gives 0.5. A zero maximum gives an
                        // infinite ratio, which is capped to 1.0 like any ratio above 1.
                        double ratio = (double) currentFrequency.longValue() / cpuPolicy.peakKHz;
                        load = ratio > 1.0d ? 1.0d : ratio;
                    }
                }
                if (load == null) {
                    // A single policy with no estimate at all makes the whole result null.
                    return null;
                }
            }
            loads.add(Double.valueOf(load.doubleValue()));
            // index advances only after a load is added, which keeps loads aligned with policy
            // order and with currentPolicyTimes.
            index++;
        }
        List policyList2 = (List) policies.getValue();
        Map previousCpuTimes = previous.cpu;
        if (!policyList2.isEmpty() && policyList2.size() == loads.size()) {
            Iterator it = policyList2.iterator();
            double usage = 0.0d;
            long totalCapacity = 0L;
            int position = 0;
            int matched = 0;
            while (it.hasNext()) {
                CpuPolicy cpuPolicy = (CpuPolicy) it.next();
                double load = ((Number) loads.get(position)).doubleValue();
                position++;
                // Rejects NaN, infinities and loads outside 0 to 1.
                if (!(Math.abs(load) <= Double.MAX_VALUE) || !(0.0d <= load) || !(load <= 1.0d)) {
                    return null;
                }
                Iterator entries = cpuPolicy.coreCapacities.entrySet().iterator();
                while (entries.hasNext()) {
                    Map.Entry entry = (Map.Entry) entries.next();
                    int core = ((Number) entry.getKey()).intValue();
                    long capacity = ((Number) entry.getValue()).longValue();
                    // Capacity counts toward the total even for cores with no times in a snapshot,
                    // so such cores lower the result.
                    totalCapacity += capacity;
                    CpuTimes before = (CpuTimes) previousCpuTimes.get(core);
                    if (before != null) {
                        CpuTimes after = (CpuTimes) currentCpuTimes.get(core);
                        if (after != null) {
                            CpuTimes delta = after.deltaSince(before);
                            if (delta != null) {
                                // Adds busy fraction times capacity times policy load; a null
                                // delta from deltaSince skips the core.
                                usage += (double) delta.active / delta.total * capacity * load;
                                matched++;
                            }
                        }
                    }
                }
            }
            if (matched != 0 && totalCapacity > 0L) {
                // Two cores of capacity 1024 and 512, with busy fractions 0.4 and 0.8 and loads
                // 0.5 and 1.0, give (204.8 + 409.6) * 100 / 1536 = 40.0.
                return ErrorWrapper.coerceAtMost(usage * 100.0d / totalCapacity, 100.0d);
            }
        }
        return null;
    }

    /**
     * Parses the cpu lines at the top of /proc/stat into a LinkedHashMap from core number to
     * CpuTimes(active, total), in file order. Returns null when no per-core line parses, or on an
     * IOException or SecurityException.
     */
    public final LinkedHashMap readProcStat() {
        try {
            File file = this.procStatFile;
            Charset charset = StandardCharsets.UTF_8;
            final BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream(file), charset), 8192);
            LinkedHashMap cpuTimes;
            try {
                LineList lines = ErrorWrapper.lineSequence(bufferedReader);
                cpuTimes = new LinkedHashMap<>();
                Iterator it = lines.iterator();
                while (it.hasNext()) {
                    String line = (String) it.next();
                    if (!NumberParser.startsWith(line, "cpu")) {
                        // Reading stops at the first line not starting with cpu, so only the
                        // leading block is scanned.
                        break;
                    }
                    if (line.length() >= 4) {
                        char charAt = line.charAt(3);
                        // Per-core lines only ("cpu0", "cpu1", ...), not the aggregate "cpu" line
                        if ('0' <= charAt && charAt < ':') {
                            StringTokenizer stringTokenizer = new StringTokenizer(line);
                            String label = stringTokenizer.nextToken();
                            // The text after cpu is the core number, so cpu7 gives 7; a
                            // non-integer suffix skips the line.
                            Integer core = NumberParser.toIntOrNull(label.substring(3));
                            if (core != null) {
                                long total = 0L;
                                long idle = 0L;
                                boolean complete = true;
                                // Sums exactly the first eight columns; fewer tokens, or a
                                // non-numeric one among them, drop the line. For example, cpu0 10
                                // 2 5 100 3 0 1 0 gives total 121, idle 103 and active 18.
                                for (int column = 0; column < 8; column++) {
                                    if (!stringTokenizer.hasMoreTokens()) {
                                        complete = false;
                                        break;
                                    }
                                    Long value = NumberParser.toLongOrNull(stringTokenizer.nextToken());
                                    if (value == null) {
                                        complete = false;
                                        break;
                                    }
                                    long longValue = value;
                                    total += longValue;
                                    // Columns 3 and 4 are idle and iowait
                                    if (column == 3 || column == 4) {
                                        idle += longValue;
                                    }
                                }
                                if (complete) {
                                    cpuTimes.put(core, new CpuTimes(total - idle, total));
                                }
                            }
                        }
                    }
                }
                // An empty map is reported as null rather than as an empty map.
                if (cpuTimes.isEmpty()) {
                    cpuTimes = null;
                }
            } catch (Throwable th) {
                Equality.closeFinally(bufferedReader, th);
                throw th;
            }
            bufferedReader.close();
            return cpuTimes;
        } catch (IOException | SecurityException unused) {
            return null;
        }
    }

    /**
     * Lists the policyN directories under cpufreq in numeric order, each with its peak frequency
     * and the capacity of every core in related_cpus; a core without cpu_capacity counts 1024. A
     * policy without a positive cpuinfo_max_freq or without cores is left out.
     */
    public final List readPolicies() {
        ArrayList policies = new ArrayList();
        File[] dirs = new File(this.cpuDir, "cpufreq").listFiles();
        if (dirs == null) {
            return policies;
        }
        ArrayList named = new ArrayList();
        for (File dir : dirs) {
            if (((Pattern) CpuPolicy.POLICY_PATTERN.pattern).matcher(dir.getName()).matches()) {
                named.add(dir);
            }
        }
        named.sort(new SortComparator((byte) 0));
        for (Object obj : named) {
            File dir = (File) obj;
            Long peak = readLong(new File(dir, "cpuinfo_max_freq"));
            String related = DexKitFactory.readHead(new File(dir, "related_cpus"), 128);
            if (peak == null || peak.longValue() <= 0L || related == null) {
                continue;
            }
            LinkedHashMap capacities = new LinkedHashMap();
            for (String part : ((Pattern) CpuPolicy.WHITESPACE_PATTERN.pattern).split(related.trim())) {
                Integer core = NumberParser.toIntOrNull(part);
                if (core != null) {
                    Long capacity = readLong(new File(this.cpuDir, "cpu" + core + "/cpu_capacity"));
                    capacities.put(core, capacity != null ? capacity : 1024L);
                }
            }
            if (!capacities.isEmpty()) {
                policies.add(new CpuPolicy(dir, peak.longValue(), capacities));
            }
        }
        return policies;
    }

    /**
     * Drops the last CPU snapshot, so the next poll starts a new comparison.
     */
    public final synchronized void resetCpuSample() {
        this.lastCpuCounters = null;
    }
}
