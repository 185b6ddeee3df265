/*
 * The SDHMS thermal limiters the module can hold back: GPU, CPU and NPU. limiterName is the SIOP
 * name under which the service files a limiter's requests and limits.
 */
package app.core;

public enum ThermalLimiter {
    GPU("SIOP_GPU_FREQ_MAX"),
    CPU("SIOP_ARM_MAX"),
    NPU("SIOP_NPU_STATE_MAX");

    public static final ThermalLimiter[] entries = values();

    public final String limiterName;

    ThermalLimiter(String limiterName) {
        this.limiterName = limiterName;
    }
}
