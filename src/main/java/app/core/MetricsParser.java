/*
 * Reads metrics JSON and patches its CPU and GPU load values with readings taken on the device.
 * hasRequiredMetrics checks a header object for a fixed set of parameter names. updateMetrics
 * reads the GPU sample and optional voltage under the KgslGpu lock, and scales the GPU value by a
 * frame ratio when enabled. It then computes CPU load from two snapshots under the CpuStatsReader
 * lock and writes each result back as a one-element array only when it differs. The returned
 * MetricsResult bundles the possibly rewritten JSON with the readings.
 */
package app.core;

import android.os.SystemClock;

import java.lang.invoke.VarHandle;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class MetricsParser {
    /**
     * All five names must appear among the params entries for hasRequiredMetrics to return true.
     */
    public static final List REQUIRED_PARAMS = WindowInsetsUtils.listOf(new String[]{"cpu_load_total", "gpu_load", "temp_lrpst", "game_fps", "gpu_utilization"});

    /**
     * True only for an object with session -1, negative start, end 0 and a params array naming
     * every required parameter. Other shapes return false, and malformed JSON throws
     * JSONException. Entries that are not objects are skipped.
     */
    public static final boolean hasRequiredMetrics(String json) throws JSONException {
        JSONArray params;
        String param;
        JSONObject object = new JSONObject(json);
        if (object.optInt("session") == -1 && object.optLong("start") < 0 && object.optLong("end") == 0 && (params = object.optJSONArray("params")) != null) {
            int length = params.length();
            IndexRange range = length <= Integer.MIN_VALUE ? IndexRange.EMPTY : new IndexRange(0, length - 1, 1);
            ArrayList found = new ArrayList();
            IntRangeIterator it = new IntRangeIterator(range);
            // The iterator is advanced by hand: the current index is read, then next is stepped
            // forward, or at the last index hasNext is cleared.
            while (it.hasNext) {
                int i = it.next;
                if (i == it.last) {
                    if (!it.hasNext) {
                        throw new NoSuchElementException();
                    }
                    it.hasNext = false;
                } else {
                    it.next = it.step + i;
                }
                JSONObject entry = params.optJSONObject(i);
                if (entry != null) {
                    param = entry.optString("param");
                } else {
                    param = null;
                }
                if (param != null) {
                    found.add(param);
                }
            }
            return found.containsAll(REQUIRED_PARAMS);
        }
        return false;
    }

    /**
     * Writes [value] under key unless the key already holds exactly one number equal to value, and
     * returns whether it wrote. Example: {"gpu_load":[42]} with 42.0 is left as is and returns
     * false, while [41] or [42, 43] is replaced by [42.0] and returns true.
     */
    public static final boolean putArrayIfChanged(JSONObject object, String key, double value) throws JSONException {
        boolean changed;
        JSONArray array = object.optJSONArray(key);
        Object first = array != null ? array.opt(0) : null;
        Number number = first instanceof Number ? (Number) first : null;
        Double current = number != null ? Double.valueOf(number.doubleValue()) : null;
        if (array != null && array.length() == 1 && current != null && current.doubleValue() == value) {
            changed = false;
        } else {
            object.put(key, new JSONArray().put(value));
            changed = true;
        }
        return changed;
    }

    /**
     * When "successful" is false, neither a GPU sample nor a CPU load is computed, but voltage may
     * still be read if includeVoltage is set. A null cpuStatsReader or displaySettings throws
     * NullPointerException through getClass.
     */
    public static final MetricsResult updateMetrics(String json, CpuStatsReader cpuStatsReader, DisplaySettings displaySettings, boolean includeVoltage) throws JSONException {


        boolean showAdaptedGpuUtil;
        cpuStatsReader.getClass();
        displaySettings.getClass();
        JSONObject jSONObject = new JSONObject(json);
        boolean successful = jSONObject.optBoolean("successful");
        if (successful) {
            JSONArray optJSONArray = jSONObject.optJSONArray("gpu_load");
            // GPU sampling requires a successful result with a non-empty gpu_load array.
            showAdaptedGpuUtil = (optJSONArray != null ? optJSONArray.length() : 0) > 0;
        } else {
            showAdaptedGpuUtil = false;
        }

        GpuSample gpuSample;
        Integer voltage;
        boolean scaleGpuLoad = displaySettings.gpuPeakRelative;
        KgslFile frameRatio;

        KgslGpu kgslGpu = cpuStatsReader.gpu;
        // All KgslGpu reads and the lastRatio swap happen under its monitor, so concurrent calls
        // do not interleave these steps.
        synchronized (kgslGpu) {
            if (showAdaptedGpuUtil) {
                gpuSample = kgslGpu.readSample();
            } else {
                gpuSample = null;
            }
            Long rawSmoothedFps1;
            if (scaleGpuLoad && gpuSample != null) {
                // Scaling needs the smoothed fps value, which is read only when scaleGpuLoad is
                // set and a sample exists.
                rawSmoothedFps1 = (Long) kgslGpu.busyPercent.getValue();
            } else {
                rawSmoothedFps1 = null;
            }

            if (rawSmoothedFps1 != null) {
                frameRatio = (KgslFile) kgslGpu.loadReadable.getValue();
            } else {
                frameRatio = null;
            }

            KgslFile lastRatio = kgslGpu.lastRatio;
            // When the ratio object changes, the old one is marked inactive before being replaced.
            // A null frameRatio also deactivates the old one.
            if (lastRatio != frameRatio) {
                if (lastRatio != null) {
                    lastRatio.active = false;
                }

                kgslGpu.lastRatio = frameRatio;
            }
            Double framePacingFps;
            if (frameRatio != null) {
                framePacingFps = frameRatio.value();
            } else {
                framePacingFps = null;
            }

            Long readVoltage;


            // Voltage is read when requested, or when scaling is on but the frame ratio produced
            // no value.
            if (includeVoltage || (rawSmoothedFps1 != null && framePacingFps == null)) {
                readVoltage = kgslGpu.readVoltage();
            } else {

                readVoltage = null;
            }

            if (rawSmoothedFps1 != null && gpuSample != null) {
                if (framePacingFps == null) {
                    // Without a frame ratio value, the voltage reading becomes the numerator of
                    // the scaling ratio.
                    if (readVoltage == null) framePacingFps = null;
                    else framePacingFps = readVoltage.doubleValue();
                }

                if (framePacingFps != null) {

                    // Example: framePacingFps 30 over rawSmoothedFps 60 gives 0.5 before clampMax
                    // with 1.0. The sample value is multiplied by the result and flagged true.
                    double ratio = ErrorWrapper.coerceAtMost(framePacingFps / rawSmoothedFps1.longValue(), 1.0d);
                    gpuSample = new GpuSample(gpuSample.value * ratio, gpuSample.name, true);
                }

            }
            if (includeVoltage && readVoltage != null) {
                // The raw reading is divided by 1,000,000 before rounding. For example,
                // 850,000,000 becomes 850.0 and is then passed to toRoundedInt.
                voltage = Integer.valueOf(DexKitFactory.toRoundedInt(readVoltage.longValue() / 1000000.0d));
            } else {
                voltage = null;
            }
        }

        CpuLoad utilizationPercent = null;
        if (successful) {
            JSONArray optJSONArray2 = jSONObject.optJSONArray("cpu_load_total");
            if ((optJSONArray2 != null ? optJSONArray2.length() : 0) > 0) {
                boolean perCoreCpuLoad = displaySettings.peakRelative;
                CpuStatsReader reader = cpuStatsReader;
                // Snapshot reads and the swap of lastCpuCounters happen under the reader's
                // monitor.
                synchronized (reader) {

                    long now = SystemClock.elapsedRealtime();
                    PerfCounters previousCounters = reader.lastCpuCounters;
                    l1: {

                        // A new snapshot is taken only when none exists or the last is at least
                        // 150 ms old. Otherwise no CPU load is reported on this call.
                        if (previousCounters == null || now - previousCounters.timeMs >= 150) {

                            Map idleTotalsFromProcStats;
                            // readProcStat is preferred when procStatReadable yields true; otherwise
                            // readHardwareCpuUsage is tried and hasCpuData marks that source. If both
                            // give null, the labelled block is left and no load is reported.
                            if ((Boolean) reader.procStatReadable.getValue()) {
                                idleTotalsFromProcStats = reader.readProcStat();
                            } else {
                                idleTotalsFromProcStats = null;
                            }
                            boolean hasCpuData;


                            List arrayList;
                            if (idleTotalsFromProcStats != null) {
                                hasCpuData = false;
                            } else {
                                Map mapReadCpuUsages = reader.readHardwareCpuUsage(now);
                                if (mapReadCpuUsages != null) {
                                    hasCpuData = true;
                                    idleTotalsFromProcStats = mapReadCpuUsages;
                                } else {
                                    break l1;
                                }
                            }


                            // Reads core times for each CPU policy, in policy order, into a list
                            // sized to the policy count.
                            if (perCoreCpuLoad) {
                                List policies = (List) reader.policies.getValue();
                                int size2 = CollectionHelper.size(policies);
                                arrayList = new ArrayList(size2);
                                for (Object next2 : policies) {
                                    arrayList.add(CpuStatsReader.readCoreTimes((CpuPolicy) next2));
                                }
                            } else {
                                arrayList = Collections.EMPTY_LIST;
                            }


                            PerfCounters currentCounters = new PerfCounters();
                            currentCounters.timeMs = now;
                            currentCounters.fromHardwareManager = hasCpuData;
                            currentCounters.cpu = idleTotalsFromProcStats;
                            currentCounters.clocks = arrayList;
                            // The fence orders the snapshot's field writes before the reference is
                            // stored.
                            VarHandle.storeStoreFence();
                            reader.lastCpuCounters = currentCounters;
                            // A load needs a comparable previous snapshot. If there is none, it is
                            // more than 4000 ms old, or it came from the other source, only the
                            // new snapshot is kept. Example: snapshots at 1000 and 1200 ms from
                            // the same source give a load, while 1000 and 5500 ms do not.
                            if (previousCounters == null || now - previousCounters.timeMs > 4000 || previousCounters.fromHardwareManager != hasCpuData) {
                                break l1;
                            }
                            String source = hasCpuData ? "Android hardware service" : "/proc/stat";
                            if (perCoreCpuLoad) {
                                // Per-core mode tries computeCpuLoad first and falls back to the
                                // whole-CPU ratio flagged false when it returns null.
                                Number numComputeLoad = reader.computeCpuLoad(previousCounters, idleTotalsFromProcStats, arrayList);
                                if (numComputeLoad != null) {
                                    utilizationPercent = new CpuLoad(numComputeLoad.doubleValue(), source, true);
                                } else {
                                    Number numComputeRatio = DexKitFactory.computeRatio(previousCounters.cpu, idleTotalsFromProcStats);
                                    utilizationPercent = numComputeRatio == null ? null : new CpuLoad(numComputeRatio.doubleValue(), source, false);
                                }
                            } else {
                                Number numComputeRatio2 = DexKitFactory.computeRatio(previousCounters.cpu, idleTotalsFromProcStats);
                                utilizationPercent = numComputeRatio2 == null ? null : new CpuLoad(numComputeRatio2.doubleValue(), source, false);
                            }

                        }
                    }
                }
            }
        }

        boolean cpuChanged;
        boolean gpuChanged = false;
        if (utilizationPercent != null) {
            // CPU load is rounded with Math.rint, which rounds halves to even (42.5 becomes 42),
            // before the comparison. The GPU value is written unrounded.
            cpuChanged = putArrayIfChanged(jSONObject, "cpu_load_total", Math.rint(utilizationPercent.value));
        } else {
            cpuChanged = false;
        }
        if (gpuSample != null) {
            double d = gpuSample.value;
            gpuChanged = putArrayIfChanged(jSONObject, "gpu_load", d);
        }

        // The JSON is re-serialized only when a value changed; otherwise the caller's string is
        // returned as passed.
        if (cpuChanged || gpuChanged) {
            json = jSONObject.toString();
        }
        json.getClass();
        MetricsResult metricsResult = new MetricsResult();
        metricsResult.json = json;
        metricsResult.cpu = utilizationPercent;
        metricsResult.gpu = gpuSample;
        metricsResult.voltage = voltage;
        // Orders the result's field writes before the object is returned.
        VarHandle.storeStoreFence();
        return metricsResult;
    }
}
