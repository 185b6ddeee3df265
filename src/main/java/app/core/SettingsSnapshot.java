/*
 * The stored GPU performance settings: the GOS max bypass and SDHMS thermal keep flags for GPU,
 * CPU and NPU, and the GMU target mode.
 */
package app.core;

public final class SettingsSnapshot {
    public boolean gosGpuMax;
    public boolean keepGpuThermal;
    public boolean gosCpuMax;
    public boolean keepCpuThermal;
    public boolean gosNpuMax;
    public boolean keepNpuThermal;
    public GmuMode targetMode;
}
