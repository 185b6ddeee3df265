/*
 * Stand-in for the SDHMS host's temporary limit-release request, the root of the module's DexKit
 * chain (MonitorResolver kind 6): it loads "for_temporary", "and_release" and "sensor_check" in
 * setOptions(String), which writes its boolean flags; getReleaseValues() reads its one int[]
 * field; the static isTemporary(TemporaryRequest) reads the one flag the module checks.
 */
package com.sec.android.sdhms.siop;

public class TemporaryRequest extends SiopRequest {
    private final int[] releaseValues;
    private boolean temporary;
    private boolean andRelease;
    private boolean sensorCheck;

    public TemporaryRequest(String name, Scenario scenario, SiopLimit limit, int[] releaseValues, String options) {
        super(name, scenario, limit);
        this.releaseValues = releaseValues;
        setOptions(options);
    }

    public void setOptions(String options) {
        temporary = options.contains("for_temporary");
        andRelease = options.contains("and_release");
        sensorCheck = options.contains("sensor_check");
    }

    public int[] getReleaseValues() {
        return releaseValues;
    }

    static boolean isTemporary(TemporaryRequest request) {
        return request.temporary;
    }
}
