/*
 * Base of the emoji metadata loader callbacks (fail with the load error, complete with the loaded
 * store), and the module's shared static helpers: lazy values, reading a file's head, rounding and
 * opening the crash-guard store with the host's generation and exit history.
 */
package app.core;

import android.app.ActivityManager;
import android.app.ApplicationExitInfo;
import android.content.Context;
import android.os.Build;

import androidx.emoji2.text.DefaultEmojiCompatConfig;
import androidx.emoji2.text.FontRequestEmojiCompatConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class DexKitFactory {

    public abstract void fail(Throwable event);

    public abstract void complete(FragmentStore result);

    /** The emoji font config of the device's system font provider, or null when it has none. */
    public static FontConfig loadFontConfig(Context context) {
        FontRequestEmojiCompatConfig config = DefaultEmojiCompatConfig.create(context);
        return config == null ? null : new FontConfig(new FontRequestLoader(config));
    }

    /** A value computed by the initializer on first use and kept. */
    public static HandlerProvider lazy(Action initializer) {
        return new HandlerProvider(initializer);
    }

    public static HandlerProvider lazyOf(Action initializer) {
        return lazy(initializer);
    }

    /** At most limit characters from the start of file, or null when it can't be read. */
    public static String readHead(File file, int limit) {
        try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            char[] buffer = new char[limit];
            int length = 0;
            int read;
            while (length < limit && (read = reader.read(buffer, length, limit - length)) > 0) {
                length += read;
            }
            return new String(buffer, 0, length);
        } catch (Exception e) {
            return null;
        }
    }

    /** Rounds half up; NaN can't be rounded to an int. */
    /**
     * Whole-CPU load in percent between two per-core CpuTimes maps: the active share of the summed
     * deltas of the cores present in both. Null when nothing usable changed.
     */
    public static Double computeRatio(Map before, Map after) {
        if (before == null || after == null) return null;
        long active = 0L;
        long total = 0L;
        for (Object entry : after.entrySet()) {
            Object previous = before.get(((Map.Entry) entry).getKey());
            CpuTimes delta = previous == null ? null : ((CpuTimes) ((Map.Entry) entry).getValue()).deltaSince((CpuTimes) previous);
            if (delta != null) {
                active += delta.active;
                total += delta.total;
            }
        }
        return total > 0L ? active * 100.0d / total : null;
    }

    public static int roundToInt(double value) {
        if (Double.isNaN(value)) {
            throw new IllegalArgumentException("Cannot round NaN value.");
        }
        return (int) Math.round(value);
    }

    public static int toRoundedInt(double value) {
        return roundToInt(value);
    }

    public static int roundToInteger(double value) {
        return roundToInt(value);
    }

    /** The crash-guard store of one host process, kept in the host's device-protected files. */
    public static CrashStateStore openCrashStore(Context context, String processName) {
        CrashStateStore store = new CrashStateStore();
        store.directory = new File(context.createDeviceProtectedStorageContext().getFilesDir(), "monitor_crash_guard");
        store.fileName = processName;
        store.stateFile = new File(store.directory, processName + ".properties");
        store.tempFile = new File(store.directory, processName + ".tmp");
        store.lockFile = new File(store.directory, processName + ".lock");
        store.handlerProvider = lazy(new FeatureProbe((byte) 0));
        store.cancelled = new AtomicBoolean(false);
        return store;
    }

    /** The host's version code and the device build the crash state belongs to. */
    public static Generation currentGeneration(Context context) throws Exception {
        Generation generation = new Generation();
        generation.hostVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).getLongVersionCode();
        generation.buildFingerprint = Build.FINGERPRINT;
        return generation;
    }

    /** The host's recorded process exits, as ProcessRecords. */
    public static List readCrashHistory(Context context) {
        List records = new ArrayList();
        ActivityManager manager = context.getSystemService(ActivityManager.class);
        for (ApplicationExitInfo info : manager.getHistoricalProcessExitReasons(context.getPackageName(), 0, 0)) {
            records.add(new ProcessRecord(info.getPid(), info.getReason(), info.getStatus(), info.getTimestamp()));
        }
        return records;
    }

    /** The latest exit time among the records that is not after now; 0 when there is none. */
    public static long latestEventTime(List events, long now) {
        long latest = 0L;
        for (Object event : events) {
            long time = ((ProcessRecord) event).time;
            if (time <= now && time > latest) {
                latest = time;
            }
        }
        return latest;
    }

    /**
     * A CPU max-frequency resource id of the custom frequency manager: device nibble 1 with the
     * max-frequency kind 0x1002 that the GPU (0x20001002) and NPU (0x50001002) ids also carry.
     */
    public static boolean isCpuResource(int id) {
        return (id >>> 28) == 1 && (id & 0xFFFF) == 0x1002;
    }
}
