/*
 * The device build and app install that DexKit cache keys depend on: build fingerprint, SDK level,
 * version code, last update time and the app's APK files (ApkFile, primary first).
 */
package app.core;

import java.util.List;

public final class BuildSignature {
    public String fingerprint;
    public int sdkInt;
    public long versionCode;
    public long lastUpdateTime;
    public List apkPaths;
}
