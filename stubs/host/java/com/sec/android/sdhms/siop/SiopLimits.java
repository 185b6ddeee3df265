/*
 * Stand-in for the SDHMS host's table of SIOP limits: a static field of its own type (the
 * singleton), getLimit(String) returning the SiopLimit for a SIOP name, and code loading
 * "GPUFreqMax", "CPUFreqMax" and "Charging", as the module's DexKit query finds it.
 */
package com.sec.android.sdhms.siop;

import java.util.HashMap;

public class SiopLimits {
    private static final SiopLimits sInstance = new SiopLimits();
    private final HashMap<String, SiopLimit> limits = new HashMap<>();
    private boolean charging;

    private SiopLimits() {
        for (SiopLimit limit : new SiopLimit[]{new GpuFreqLimit(), new CpuFreqLimit(), new NpuStateLimit()}) {
            limits.put(limit.name(), limit);
        }
    }

    public SiopLimit getLimit(String name) {
        return limits.get(name);
    }

    @Override
    public String toString() {
        return "GPUFreqMax=" + GpuFreqLimit.getMaxFreq() + " CPUFreqMax=" + CpuFreqLimit.getMaxFreq() + " Charging=" + charging;
    }
}
