/*
 * Looks up a system service for a CpuStatsReader: 0 the BatteryManager, any other byte the
 * HardwarePropertiesManager. Either may be null.
 */
package app.core;

import android.os.BatteryManager;
import android.os.HardwarePropertiesManager;

public final class ServiceLookup implements Action {
    public final byte kind;
    public CpuStatsReader owner;

    public ServiceLookup(byte b) {
        this.kind = b;
    }

    @Override
    public final Object load() {
        if (this.kind == 0) {
            return this.owner.context.getSystemService(BatteryManager.class);
        }
        return this.owner.context.getSystemService(HardwarePropertiesManager.class);
    }
}
