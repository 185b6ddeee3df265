/*
 * Holds settings for loading an asset, with helpers to open it as a stream and to hand an error
 * report to the executor.
 */
package app.core;

import android.content.res.AssetManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.invoke.VarHandle;
import java.util.concurrent.Executor;

public final class AssetLoader {
    public File cacheFile;
    public Listener listener;
    public AssetSource[] sources;
    public String assetName;
    public byte[] buffer;
    public boolean compressed;
    public Executor executor;

    public final FileInputStream openAssetStream(AssetManager assets, String fileName) throws IOException {
        try {
            return assets.openFd(fileName).createInputStream();
        } catch (FileNotFoundException error) {
            // openFd throws FileNotFoundException for assets stored compressed, and such a message
            // triggers the listener. Any FileNotFoundException yields null, while other
            // IOExceptions propagate.
            String message = error.getMessage();
            if (message != null && message.contains("compressed")) {
                this.listener.onCompressedAsset();
            }
            return null;
        }
    }

    public final void reportFailure(int errorCode, IOException cause) {
        Executor executor = this.executor;
        ErrorReportTask task = new ErrorReportTask((byte) 0);
        task.owner = this;
        // The code is narrowed to a byte, so values outside -128 to 127 wrap: 300 becomes 44. The
        // fence then publishes the task's fields before the executor runs it.
        task.code = (byte) errorCode;
        task.error = cause;
        VarHandle.storeStoreFence();
        executor.execute(task);
    }
}
