/*
 * A bound reference to a no-argument method, picked by the constructor byte: 0, 1, 2 and 4 call
 * canRead on the bound File, 3 readPolicies and 5 resetCpuSample on the bound CpuStatsReader,
 * and 6 and 7 return the bound MonitorOverlayPanel to its stock list.
 */
package app.core;

import java.io.File;

public final class BoundMethodAction implements Action {
    public final Object receiver;
    public final byte kind;

    public BoundMethodAction(int arity, Object receiver, Class owner, String name, String signature, byte b) {
        this.receiver = receiver;
        this.kind = b;
    }

    @Override
    public final Object load() {
        switch (this.kind) {
            case 3:
                return ((CpuStatsReader) this.receiver).readPolicies();
            case 5:
                ((CpuStatsReader) this.receiver).resetCpuSample();
                return Unit.INSTANCE;
            case 6:
            case 7:
                ((MonitorOverlayPanel) this.receiver).hideDetail();
                return Unit.INSTANCE;
            default:
                return ((File) this.receiver).canRead();
        }
    }
}
