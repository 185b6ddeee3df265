/*
 * Caches DexKit feature scans of the app's APK files under a key per feature that combines the
 * feature name, the device build, the package version and the joined APK list. buildLookup checks
 * the shared memoryCache first and asks a content provider in one batch call for the rest.
 * scanFeatures runs resolvers only for features still missing, then stores each result in
 * memoryCache and sends it to the provider with a write call. readCachedBundle and
 * storeFeatureCache keep a persistent copy in the "dexkit_feature_cache" preferences, using the
 * same bundle fields and the text format of parseCacheEntry and serializeCacheEntry.
 */
package app.core;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.luckypray.dexkit.DexKitBridge;

public final class DexKitCache {
   public static volatile ApplicationInfo appInfo;
   /**
    * Its monitor is the lock shared by readCachedBundle, which is synchronized, and
    * storeFeatureCache, which locks it explicitly, so preference reads and prune-and-write steps
    * in this process are serialized against each other.
    */
   public static final DexKitCache instance = new DexKitCache();
   /**
    * Process-wide map from full cache key to CachedEntry, filled by buildLookup from provider
    * answers and by scanFeatures after each successful scan.
    */
   public static final ConcurrentHashMap memoryCache = new ConcurrentHashMap();
   public static volatile boolean initialized;

   // Format: "state[|updatedAtMs]" on the first line, then one "key=value" line per binding.
   public static CachedEntry parseCacheEntry(String text) {
      List lines = TextParsing.split(text, new char[]{'\n'});
      String header = (String)CollectionUtils.firstOrNull(lines);
      // With no first line there is no entry, and callers treat null as a cache miss.
      if (header == null) {
         return null;
      } else {
         int separator = header.indexOf('|');
         String state;
         if (separator >= 0) {
            state = header.substring(0, separator);
         } else {
            state = header;
         }

         // Any other state word, such as a corrupt header, makes the whole entry unreadable rather
         // than partly parsed.
         if (!state.equals("ready") && !state.equals("missing")) {
            return null;
         } else {
            long updatedAtMs;
            // For "ready|1234" the state is "ready" and updatedAtMs is 1234; a non-numeric suffix
            // returns null instead of falling back to zero.
            if (separator >= 0) {
               Long parsed = TextParsing.toLongOrNull(header.substring(separator + 1));
               if (parsed == null) {
                  return null;
               }

               updatedAtMs = parsed;
            } else {
               // A header without '|' means no timestamp was stored, matching serializeCacheEntry,
               // which omits a zero timestamp.
               updatedAtMs = 0L;
            }

            Map bindings = new LinkedHashMap<>();
            int count = lines.size();
            int index = 1;

            while(index < count) {
               String line = (String)lines.get(index);
               int equalsIndex = line.indexOf('=');
               // Lines without '=' and lines starting with '=' are skipped; the value keeps
               // everything after the first '=', and a repeated key keeps the later line.
               if (equalsIndex > 0) {
                  String key = line.substring(0, equalsIndex);
                  String value = line.substring(equalsIndex + 1);
                  bindings.put(key, value);
               }

               ++index;
            }

            return new CachedEntry(state, bindings, updatedAtMs);
         }
      }
   }

   public static String serializeCacheEntry(CachedEntry entry) {
      StringBuilder builder = new StringBuilder(entry.state);
      long updatedAtMs = entry.updatedAtMs;
      // A timestamp of zero or below is not written, so parseCacheEntry reads it back as 0.
      if (updatedAtMs > 0L) {
         builder.append('|').append(updatedAtMs);
      }

      // Round-trips through parseCacheEntry only while keys hold no '=' and neither keys nor
      // values hold a newline.
      for(Map.Entry binding : (Set<Map.Entry>)entry.bindings.entrySet()) {
         String key = (String)binding.getKey();
         String value = (String)binding.getValue();
         builder.append('\n');
         builder.append(key);
         builder.append('=');
         builder.append(value);
      }

      return builder.toString();
   }

   /**
    * Returns null when neither apkPath nor sourceDir names a readable file; otherwise splits the
    * features into those found in memory or through the provider and those still to scan.
    */
   public static BatchLookup buildLookup(Context context, String apkPath, List features) {
      ApplicationInfo applicationInfo;
      if (context != null) {
         applicationInfo = context.getApplicationInfo();
      } else {
         applicationInfo = null;
      }

      String primaryPath;
      // A non-empty explicit path wins over the application's sourceDir.
      if (apkPath != null && apkPath.length() > 0) {
         primaryPath = apkPath;
      } else {
         String sourceDir = applicationInfo != null ? applicationInfo.sourceDir : null;
         if (sourceDir != null && sourceDir.length() > 0) {
            primaryPath = sourceDir;
         } else {
            primaryPath = null;
         }

         if (primaryPath == null) {
            return null;
         }
      }

      File primaryFile = new File(primaryPath);
      if (primaryFile.isFile() && primaryFile.canRead()) {
         // Insertion order keeps the primary path first, and the set drops duplicates, so when
         // apkPath equals sourceDir it appears once.
         LinkedHashSet<String> paths = new LinkedHashSet<>();
         paths.add(primaryFile.getPath());
         if (applicationInfo != null) {
            String sourceDir = applicationInfo.sourceDir;
            if (sourceDir != null && sourceDir.length() > 0) {
               paths.add(sourceDir);
            }
         }

         if (applicationInfo != null) {
            String[] splitSourceDirs = applicationInfo.splitSourceDirs;
            if (splitSourceDirs != null) {
               // Splits are sorted on a copy so the key does not depend on the order the platform
               // reports them.
               String[] sortedSplits = Arrays.copyOf(splitSourceDirs, splitSourceDirs.length);
               Arrays.sort(sortedSplits);
               for(String splitPath : sortedSplits) {
                  if (splitPath.length() > 0) {
                     paths.add(splitPath);
                  }
               }
            }
         }

         ArrayList apkFiles = new ArrayList<>();

         for(String path : paths) {
            File file = new File(path);
            ApkFile apkFile;
            // Paths that are not regular files are dropped without an error.
            if (file.isFile()) {
               apkFile = new ApkFile();
               apkFile.name = file.getPath();
               apkFile.size = file.length();
               apkFile.lastModified = file.lastModified();
            } else {
               apkFile = null;
            }

            if (apkFile != null) {
               apkFiles.add(apkFile);
            }
         }

         if (apkFiles.isEmpty()) {
            return null;
         } else {
            PackageInfo packageInfo;
            if (context != null) {
               Object packageResult;
               try {
                  // A failed package lookup becomes a FailureResult, which maps to null, so
                  // versionCode and lastUpdateTime fall back to 0.
                  packageResult = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
               } catch (Throwable e) {
                  packageResult = ErrorWrapper.createFailure(e);
               }

               packageInfo = (PackageInfo)(packageResult instanceof FailureResult ? null : packageResult);
            } else {
               packageInfo = null;
            }

            String fingerprint = Build.FINGERPRINT;
            // A null fingerprint becomes an empty string in the key.
            if (fingerprint == null) {
               fingerprint = "";
            }

            int sdkInt = Build.VERSION.SDK_INT;
            long versionCode;
            long lastUpdateTime;
            if (packageInfo != null) {
               versionCode = packageInfo.getLongVersionCode();
               lastUpdateTime = packageInfo.lastUpdateTime;
            } else {
               versionCode = 0L;
               lastUpdateTime = 0L;
            }

            BuildSignature signature = new BuildSignature();
            signature.fingerprint = fingerprint;
            signature.sdkInt = sdkInt;
            signature.versionCode = versionCode;
            signature.lastUpdateTime = lastUpdateTime;
            signature.apkPaths = apkFiles;
            String primaryApkPath = primaryFile.getPath();

            LinkedHashMap<String, String> featureKeys = new LinkedHashMap<>(features.size());
            LinkedHashMap<String, CachedEntry> cached = new LinkedHashMap<>();
            ArrayList<String> uncached = new ArrayList<>();

            // Example: feature "x" on SDK 34 with version code 5 and no update time gives
            // "x|s2|m56|sdk34|fp=...|hv=5|ut=0|apks=..."; the feature name must hold no '|',
            // because selectStaleKeys takes everything before the first '|' as the feature prefix.
            for(Object item : features) {
               String feature = (String)item;
               String apkList = CollectionUtils.joinToString(signature.apkPaths, ";", new DexKitFilter((byte)0), 30);
               // The key changes whenever the device build, the app version or any APK file changes.
               String cacheKey = feature + "|s2|m56|sdk" + signature.sdkInt + "|fp=" + signature.fingerprint + "|hv=" + signature.versionCode + "|ut=" + signature.lastUpdateTime + "|apks=" + apkList;
               featureKeys.put(feature, cacheKey);
               // Memory hits are stored by feature name, while misses are collected by cache key
               // because the provider is queried by key.
               CachedEntry entry = (CachedEntry)memoryCache.get(cacheKey);
               if (entry != null) {
                  cached.put(feature, entry);
               } else {
                  uncached.add(cacheKey);
               }
            }

            // The provider is asked only when something missed and a context exists; a failed call
            // or a missing results bundle leaves fetched empty.
            if (!uncached.isEmpty() && context != null) {
               Object response;
               try {
                  DisplaySettingsStore caller = DisplaySettingsStore.INSTANCE;
                  ContentResolver contentResolver = context.getContentResolver();
                  Bundle request = new Bundle();
                  request.putStringArrayList("dexkit_cache_keys", new ArrayList<>(uncached));
                  response = DisplaySettingsStore.callProvider(contentResolver, "dexkit_cache_read_batch", request);
               } catch (Throwable e) {
                  response = ErrorWrapper.createFailure(e);
               }

               Bundle responseBundle = (Bundle)(response instanceof FailureResult ? null : response);
               Map fetched = EmptyResult.INSTANCE;
               if (responseBundle != null) {
                  Bundle results = responseBundle.getBundle("dexkit_batch_results");
                  if (results != null) {
                     fetched = new LinkedHashMap<>(uncached.size());

                     for(String cacheKey : uncached) {
                        Bundle result = results.getBundle(cacheKey);
                        if (result != null) {
                           CachedEntry entry;
                           // An answer is accepted only with the hit flag set, a state present and
                           // key and value lists of equal length; an absent list counts as empty,
                           // and the timestamp is 0 because the bundle carries none.
                           if (result.getBoolean("dexkit_hit", false)) {
                              String state = result.getString("dexkit_state");
                              if (state != null) {
                                 List keys = result.getStringArrayList("dexkit_keys");
                                 List values = EmptyList.INSTANCE;
                                 if (keys == null) {
                                    keys = values;
                                 }

                                 ArrayList<String> storedValues = result.getStringArrayList("dexkit_values");
                                 if (storedValues != null) {
                                    values = storedValues;
                                 }

                                 if (keys.size() == values.size()) {
                                    Map bindings = new LinkedHashMap<>(keys.size());
                                    int count = keys.size();
                                    for(int i = 0; i < count; ++i) {
                                       bindings.put(keys.get(i), values.get(i));
                                    }

                                    entry = new CachedEntry(state, bindings, 0L);
                                 } else {
                                    entry = null;
                                 }
                              } else {
                                 entry = null;
                              }
                           } else {
                              entry = null;
                           }

                           if (entry != null) {
                              fetched.put(cacheKey, entry);
                           }
                        }
                     }
                  }
               }

               // Walks the features in input order to map fetched keys back to feature names,
               // promoting each hit into memoryCache.
               for(String feature : (List<String>)features) {
                  if (!cached.containsKey(feature)) {
                     String cacheKey = (String)MapUtils.getValue(featureKeys, feature);
                     CachedEntry entry = (CachedEntry)fetched.get(cacheKey);
                     if (entry != null) {
                        memoryCache.put(cacheKey, entry);
                        cached.put(feature, entry);
                     }
                  }
               }
            }

            // Features not found anywhere keep their input order for scanning.
            ArrayList remaining = new ArrayList<>();

            for(Object feature : features) {
               if (!cached.containsKey((String)feature)) {
                  remaining.add(feature);
               }
            }

            BatchLookup lookup = new BatchLookup();
            lookup.primaryApkPath = primaryApkPath;
            lookup.generation = signature;
            lookup.featureKeys = featureKeys;
            lookup.cached = cached;
            lookup.uncachedFeatures = remaining;
            return lookup;
         }
      } else {
         return null;
      }
   }

   /**
    * Feature names are the resolver map's keys in insertion order; without a readable APK the
    * result is an empty map.
    */
   public static Map resolveFeatures(Context context, String apkPath, LinkedHashMap resolvers) {
      BatchLookup lookup = buildLookup(context, apkPath, CollectionUtils.toList(resolvers.keySet()));
      if (lookup == null) {
         return EmptyResult.INSTANCE;
      }

      return scanFeatures(context, lookup, resolvers);
   }

   /**
    * A missing or unparsable preference value answers with the hit flag false; a parsed entry
    * loses its timestamp in toBundle.
    */
   public final synchronized Bundle readCachedBundle(Context context, String cacheKey) {
      String stored = PreferencesProvider.get(context, "dexkit_feature_cache").getString(cacheKey, null);
      if (stored == null) {
         Bundle bundle = new Bundle();
         bundle.putBoolean("dexkit_hit", false);
         return bundle;
      }

      CachedEntry entry = parseCacheEntry(stored);
      if (entry == null) {
         Bundle bundle = new Bundle();
         bundle.putBoolean("dexkit_hit", false);
         return bundle;
      }

      return toBundle(entry);
   }

   public static LinkedHashMap scanFeatures(Context context, BatchLookup lookup, LinkedHashMap resolvers) {
      String primaryApkPath = lookup.primaryApkPath;
      List uncachedFeatures = lookup.uncachedFeatures;
      LinkedHashMap results = new LinkedHashMap();

      // Cached "ready" entries contribute their bindings and "missing" entries contribute null, so
      // cached features come first in the result map.
      for(Map.Entry cachedEntry : (Set<Map.Entry>)lookup.cached.entrySet()) {
         String feature = (String)cachedEntry.getKey();
         CachedEntry entry = (CachedEntry)cachedEntry.getValue();
         Map bindings = entry.bindings;
         Map resolved;
         if (entry.state.equals("ready")) {
            resolved = bindings;
         } else {
            resolved = null;
         }

         results.put(feature, resolved);
      }

      if (uncachedFeatures.isEmpty()) {
         // Returns before creating the bridge source, so a fully cached lookup never opens DexKit.
         return results;
      }

      long now = System.currentTimeMillis();
      TaskCallable factory = new TaskCallable((byte)3);
      factory.target = primaryApkPath;
      DexKitFilter closer = new DexKitFilter((byte)1);
      LazyResource source = new LazyResource();
      source.factory = factory;
      source.closer = closer;

      // The bridge is opened lazily and closed once all features were scanned.
      try {
         for(Object item : uncachedFeatures) {
            String feature = (String)item;
            BundleCallback resolver = (BundleCallback)resolvers.get(feature);
            // A feature without a resolver is left out of the result map entirely.
            if (resolver != null) {
               String cacheKey = (String)MapUtils.getValue(lookup.featureKeys, feature);
               CachedEntry entry;

               try {
                  Map bindings = (Map)resolver.invoke((DexKitBridge)source.get());
                  // A null or empty result is recorded as "missing" with the current time, so it
                  // is cached and not rescanned until its key changes.
                  if (bindings != null && !bindings.isEmpty()) {
                     Log.i("GalaxyGameMonitor", "DexKit resolved feature '" + feature + "' (" + bindings.size() + " bindings)");
                     entry = new CachedEntry("ready", bindings, now);
                  } else {
                     Log.w("GalaxyGameMonitor", "DexKit could not match feature '" + feature + "' in " + (new File(primaryApkPath)).getName());
                     EmptyResult empty = EmptyResult.INSTANCE;
                     entry = new CachedEntry("missing", empty, now);
                  }
               } catch (Throwable t) {
                  Log.w("GalaxyGameMonitor", "DexKit scan failed for feature '" + feature + "': " + t.getClass().getSimpleName() + ": " + t.getMessage());
                  // VirtualMachineErrors other than OutOfMemoryError are rethrown; any other
                  // failure, including out-of-memory, leaves no entry, so nothing is cached, the
                  // feature maps to null and the next lookup scans it again.
                  if (t instanceof VirtualMachineError && !(t instanceof OutOfMemoryError)) {
                     throw t;
                  }

                  entry = null;
               }

               if (entry != null) {
                  memoryCache.put(cacheKey, entry);
                  // Without a context the entry stays only in memoryCache for this process.
                  if (context != null) {
                     writeCacheEntry(context, cacheKey, entry);
                  }

                  Map bindings = entry.bindings;
                  if (!entry.state.equals("ready")) {
                     bindings = null;
                  }

                  results.put(feature, bindings);
               } else {
                  results.put(feature, null);
               }
            }
         }
      } catch (Throwable t) {
         try {
            throw t;
         } finally {
            Equality.closeFinally(source, t);
         }
      }

      // On normal completion the lazily created source is closed here.
      source.close();
      return results;
   }

   /**
    * Returns keys to delete: every other key of the current feature, as left by older signatures,
    * plus the excess among other features' keys; the current key itself is never included.
    */
   public static LinkedHashSet selectStaleKeys(LinkedHashMap entries, String currentKey) {
      LinkedHashSet staleKeys = new LinkedHashSet();
      // For "foo|s2|..." the prefix is "foo|", so a stored "foo|s2|m56|sdk33|..." is stale.
      String featurePrefix = NumberParser.substringBefore(currentKey, '|').concat("|");
      ArrayList candidates = new ArrayList();

      for(Map.Entry entry : (Set<Map.Entry>)entries.entrySet()) {
         String key = (String)entry.getKey();
         String value = (String)entry.getValue();
         if (!Equality.areEqual(key, currentKey)) {
            if (NumberParser.startsWith(key, featurePrefix)) {
               staleKeys.add(key);
               continue;
            }

            CachedEntry parsed = parseCacheEntry(value);
            // An unparsable value counts as time 0.
            Long updatedAt = parsed != null ? parsed.updatedAtMs : 0L;
            candidates.add(new Pair(key, updatedAt));
         }
      }

      // Keep at most 63 entries of other features, dropping the oldest ones.
      if (candidates.size() > 63) {
         // After sorting, the first excess candidates are removed; for example 70 other keys give
         // an excess of 7.
         SortComparator comparator = new SortComparator((byte)1);
         candidates.sort(comparator);
         int excess = candidates.size() - 63;

         for(int i = 0; i < excess; ++i) {
            staleKeys.add(((Pair)candidates.get(i)).first);
         }
      }

      return staleKeys;
   }

   /**
    * Flattens the bindings into parallel key and value lists in iteration order, the shape
    * buildLookup decodes from provider answers.
    */
   public static Bundle toBundle(CachedEntry entry) {
      Map bindings = entry.bindings;
      ArrayList<String> keys = new ArrayList<>(bindings.size());
      ArrayList<String> values = new ArrayList<>(bindings.size());

      for(Map.Entry binding : (Set<Map.Entry>)bindings.entrySet()) {
         String key = (String)binding.getKey();
         String value = (String)binding.getValue();
         keys.add(key);
         values.add(value);
      }

      Bundle bundle = new Bundle();
      bundle.putBoolean("dexkit_hit", true);
      bundle.putString("dexkit_state", entry.state);
      bundle.putStringArrayList("dexkit_keys", keys);
      bundle.putStringArrayList("dexkit_values", values);
      return bundle;
   }

   /**
    * Sends the entry to the provider; any throwable is captured and dropped, so the result then
    * lives only in memoryCache.
    */
   public static void writeCacheEntry(Context context, String cacheKey, CachedEntry entry) {
      try {
         Map bindings = entry.bindings;
         ArrayList<String> keys = new ArrayList<>(bindings.size());
         ArrayList<String> values = new ArrayList<>(bindings.size());

         for(Map.Entry binding : (Set<Map.Entry>)bindings.entrySet()) {
            String key = (String)binding.getKey();
            String value = (String)binding.getValue();
            keys.add(key);
            values.add(value);
         }

         DisplaySettingsStore caller = DisplaySettingsStore.INSTANCE;
         ContentResolver contentResolver = context.getContentResolver();
         Bundle bundle = new Bundle();
         bundle.putString("dexkit_cache_key", cacheKey);
         bundle.putString("dexkit_state", entry.state);
         bundle.putStringArrayList("dexkit_keys", keys);
         bundle.putStringArrayList("dexkit_values", values);
         DisplaySettingsStore.callProvider(contentResolver, "dexkit_cache_write", bundle);
      } catch (Throwable e) {
         ErrorWrapper.createFailure(e);
      }
   }

   /**
    * Does nothing when the key and value lists differ in length; the timestamp is taken before the
    * lock is acquired.
    */
   public static void storeFeatureCache(Context context, String cacheKey, String state, List keys, List values) {
      DexKitCache lock = instance;
      long now = System.currentTimeMillis();
      synchronized(lock) {
         if (keys.size() == values.size()) {
            SharedPreferences preferences = PreferencesProvider.get(context, "dexkit_feature_cache");
            LinkedHashMap stored = new LinkedHashMap();
            Map<String, ?> all = preferences.getAll();

            for(Map.Entry entry : all.entrySet()) {
               String key = (String)entry.getKey();
               Object value = entry.getValue();
               // Only String preferences are considered for pruning, and other values stay
               // untouched.
               if (value instanceof String) {
                  stored.put(key, value);
               }
            }

            // Stale keys come from the old contents and never include cacheKey, so an existing
            // value for it is overwritten, not removed.
            Set staleKeys = selectStaleKeys(stored, cacheKey);
            SharedPreferences.Editor editor = preferences.edit();

            for(String staleKey : (Set<String>)staleKeys) {
               editor.remove(staleKey);
            }

            Map bindings = new LinkedHashMap(keys.size());
            int count = keys.size();

            for(int i = 0; i < count; ++i) {
               bindings.put(keys.get(i), values.get(i));
            }

            // Removals and the new value go into one editor, and commit writes them synchronously.
            editor.putString(cacheKey, serializeCacheEntry(new CachedEntry(state, bindings, now))).commit();
         }
      }
   }
}
