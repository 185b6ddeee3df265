/*
 * Hands an AssetLoader's failure code and cause to its listener, on the loader's executor.
 */
package app.core;

public final class ErrorReportTask implements Runnable {
    public final byte kind;
    public AssetLoader owner;
    public byte code;
    public Throwable error;

    public ErrorReportTask(byte kind) {
        this.kind = kind;
    }

    @Override
    public final void run() {
        this.owner.listener.onError(this.code, this.error);
    }
}
