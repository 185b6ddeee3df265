/*
 * Stand-in for the SDHMS host's GPU frequency limit (SIOP_GPU_FREQ_MAX), as the module's DexKit query
 * (ClassFinder.findByStrings) finds it: it loads "SIOP_GPU_FREQ_MAX" and "limitGPUFreq:: freq = ";
 * limitGPUFreq(int, boolean) writes its one boolean (held) and one int (the limit) field and
 * acquires or releases its SemDvfsManager; getMaxFreq() is the static int getter of the limit.
 */
package com.sec.android.sdhms.siop;

import android.util.Log;

import com.samsung.android.os.SemDvfsManager;

public class GpuFreqLimit extends SiopLimit {
    private static int sMaxFreq;
    private final SemDvfsManager dvfs = new SemDvfsManager("SIOP_GPU");
    private boolean held;

    @Override
    public String name() {
        return "SIOP_GPU_FREQ_MAX";
    }

    /** Holds the GPU at most at freq while limit is set, else lets it go. */
    public void limitGPUFreq(int freq, boolean limit) {
        Log.d("SIOP", "limitGPUFreq:: freq = " + freq);
        if (limit) {
            dvfs.setDvfsValue(freq);
            dvfs.acquire(REQUEST_TIMEOUT_MS);
        } else {
            dvfs.release();
        }
        held = limit;
        sMaxFreq = limit ? freq : 0;
    }

    public static int getMaxFreq() {
        return sMaxFreq;
    }
}
