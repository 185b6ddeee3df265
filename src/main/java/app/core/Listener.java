/*
 * Told what happened while an AssetLoader worked: an asset stored compressed, which cannot be
 * opened as a file descriptor, or a failure with its code.
 */
package app.core;

public interface Listener {
    void onCompressedAsset();

    void onError(int code, Throwable error);
}
