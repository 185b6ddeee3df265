/*
 * Closing helpers for CrashStateStore's try blocks: close (or release) a resource after a block,
 * adding a failure of the close to the block's own error as a suppressed exception, or throwing it
 * when the block succeeded (error null).
 */
package app.core;

import java.io.Closeable;
import java.nio.channels.FileLock;

public final class CloseSupport {
    private CloseSupport() {
    }

    public static void closeSuppressed(Closeable closeable, Throwable error) {
        try {
            closeable.close();
        } catch (Throwable closeError) {
            if (error == null) {
                throw sneakyThrow(closeError);
            }
            error.addSuppressed(closeError);
        }
    }

    public static void releaseSuppressed(FileLock lock, Throwable error) {
        try {
            lock.release();
        } catch (Throwable releaseError) {
            if (error == null) {
                throw sneakyThrow(releaseError);
            }
            error.addSuppressed(releaseError);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
