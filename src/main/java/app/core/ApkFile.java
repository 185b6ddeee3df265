/*
 * One APK file of the app as it enters a DexKit cache key: its path, size in bytes and
 * modification time (DexKitFilter kind 0 writes it as name:size:lastModified).
 */
package app.core;

public final class ApkFile {
    public String name;
    public long size;
    public long lastModified;
}
