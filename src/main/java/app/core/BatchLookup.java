/*
 * What DexKitCache.buildLookup found for a list of features: the primary APK, the build signature
 * the cache keys were made from, each feature's cache key, the cached entries by feature and the
 * features still to scan, in input order.
 */
package app.core;

import java.util.List;
import java.util.Map;

public final class BatchLookup {
    public String primaryApkPath;
    public BuildSignature generation;
    /** Feature name to full cache key. */
    public Map featureKeys;
    /** Feature name to CachedEntry, for features found in memory or through the provider. */
    public Map cached;
    public List uncachedFeatures;
}
