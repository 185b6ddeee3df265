/*
 * Stand-in for the SDHMS host's CPU frequency limit (SIOP_ARM_MAX), as the module's DexKit query
 * (ClassFinder.findByStrings) finds it: it loads "SIOP_ARM_MAX" and "limitCPUFreq:: freq = ";
 * limitCPUFreq(int, boolean) writes its one boolean (held) and one int (the limit) field and
 * acquires or releases its SemDvfsManager; getMaxFreq() is the static int getter of the limit (kHz).
 */
package com.sec.android.sdhms.siop;

import android.util.Log;

import com.samsung.android.os.SemDvfsManager;

public class CpuFreqLimit extends SiopLimit {
    private static int sMaxFreq;
    private final SemDvfsManager dvfs = new SemDvfsManager("SIOP_CPU");
    private boolean held;

    @Override
    public String name() {
        return "SIOP_ARM_MAX";
    }

    /** Holds the CPU at most at freq while limit is set, else lets it go. */
    public void limitCPUFreq(int freq, boolean limit) {
        Log.d("SIOP", "limitCPUFreq:: freq = " + freq);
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
