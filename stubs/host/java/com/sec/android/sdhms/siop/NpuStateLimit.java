/*
 * Stand-in for the SDHMS host's NPU state limit (SIOP_NPU_STATE_MAX), as the module's DexKit query
 * (ClassFinder.findByStrings) finds it: it loads "SIOP_NPU_STATE_MAX"; limitNPUState(int) writes its
 * one boolean (held) and one int (the limit) field and acquires or releases its SemDvfsManager;
 * getMaxState() is the static int getter of the limit.
 */
package com.sec.android.sdhms.siop;

import com.samsung.android.os.SemDvfsManager;

public class NpuStateLimit extends SiopLimit {
    private static int sMaxState;
    private final SemDvfsManager dvfs = new SemDvfsManager("SIOP_NPU");
    private boolean held;

    @Override
    public String name() {
        return "SIOP_NPU_STATE_MAX";
    }

    /** Holds the NPU at most at state while state is positive, else lets it go. */
    public void limitNPUState(int state) {
        if (state > 0) {
            dvfs.setDvfsValue(state);
            dvfs.acquire(REQUEST_TIMEOUT_MS);
        } else {
            dvfs.release();
        }
        held = state > 0;
        sMaxState = state;
    }

    public static int getMaxState() {
        return sMaxState;
    }
}
