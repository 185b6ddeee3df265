/*
 * Maps the SDHMS CPU limit, which SIOP holds in kHz, to the MHz reported as sdhms_cpu_max_mhz. A
 * value that is not positive sets no limit and maps to null, as for the GPU and NPU limits.
 */
package app.core;

public final class IntMapper {
    private IntMapper() {
    }

    public static Integer map(int value) {
        return value > 0 ? value / 1000 : null;
    }
}
