/*
 * Stand-in for the SDHMS host's base of its SIOP limits (GPU, CPU, NPU): the type of a request's
 * limit field and of SiopLimits.getLimit, which the module takes as limiterBaseType. Each limit
 * holds a SemDvfsManager request while it limits; host requests time out after 30 s.
 */
package com.sec.android.sdhms.siop;

public abstract class SiopLimit {
    static final int REQUEST_TIMEOUT_MS = 30000;

    /** The SIOP name requests for this limit are filed under. */
    public abstract String name();
}
