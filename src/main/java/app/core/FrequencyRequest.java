/*
 * One frequency request GOS sent to the custom frequency manager: the service binder, the request
 * token, tag, hint and its (resource id, value) pairs, with the GPU, CPU and NPU max values read
 * from those pairs (null when the request sets no such ceiling; a release has no resources).
 */
package app.core;

import android.os.IBinder;

public final class FrequencyRequest {
    public final IBinder binder;
    public final int token;
    public final String tag;
    public final int hint;
    public final int[] resources;
    public final Integer gpuMax;
    public final Integer cpuMax;
    public final Integer npuMax;

    public FrequencyRequest(IBinder binder, int token, String tag, int hint, int[] resources) {
        this.binder = binder;
        this.token = token;
        this.tag = tag;
        this.hint = hint;
        this.resources = resources;
        Integer gpu = null;
        Integer cpu = null;
        Integer npu = null;
        if (resources != null) {
            for (int i = 0; i + 1 < resources.length; i += 2) {
                int id = resources[i];
                int value = resources[i + 1];
                if (id == 536875010) {
                    gpu = value;
                } else if (id == 1342181378) {
                    npu = value;
                } else if (DexKitFactory.isCpuResource(id) && (cpu == null || value < cpu)) {
                    // Several CPU clusters may each get a ceiling; the tightest one counts.
                    cpu = value;
                }
            }
        }
        this.gpuMax = gpu;
        this.cpuMax = cpu;
        this.npuMax = npu;
    }
}
