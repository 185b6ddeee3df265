/*
 * What MetricsParser.updateMetrics hands back: the possibly rewritten JSON, the CPU load and GPU
 * sample it wrote, and the GPU clock in MHz when asked for.
 */
package app.core;

public final class MetricsResult {
    public String json;
    public CpuLoad cpu;
    public GpuSample gpu;
    public Integer voltage;
}
