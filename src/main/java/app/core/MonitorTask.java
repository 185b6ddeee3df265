/*
 * Runs on the GPU settings view's worker thread while it is attached: once a second it reads the
 * GMU's active target FPS from the dcvs tunables and posts it to the view as lastFps, the
 * fallback for the effective-FPS line. It stops when the thread's looper has quit.
 */
package app.core;

import android.os.Handler;
import android.os.HandlerThread;

import java.io.File;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class MonitorTask implements Runnable {
    public RegexPattern clusterLabel;
    public SerializableFlag running;
    public RegexPattern gpuFreq;
    public RegexPattern frequencyDetail;
    public RegexPattern cpuClock;
    public RegexPattern frequency;
    public GpuSettingsView view;
    public Handler handler;
    public HandlerThread thread;

    @Override
    public final void run() {
        if (!running.enabled || !thread.isAlive()) return;
        Integer fps = null;
        try {
            String text = new String(Files.readAllBytes(new File("/sys/class/kgsl/kgsl-3d0/gmu/dcvs/dcvs_tunables_cur").toPath()));
            Matcher m = Pattern.compile("target_fps:\\s+(\\d+)\\s+\\S+\\s+Active").matcher(text);
            if (m.find()) fps = Integer.valueOf(m.group(1));
        } catch (Exception ignored) {
            // Unreadable on this device: no live value.
        }
        Integer value = fps;
        view.mainHandler.post(() -> {
            view.lastFps = value;
            view.updateEffectiveFps();
        });
        handler.postDelayed(this, 1000L);
    }
}
