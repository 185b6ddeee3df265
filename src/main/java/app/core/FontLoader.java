/*
 * Loads typefaces synchronously from font provider requests and keeps the results in an LRU cache.
 * The cache key is a string built from the request ids and an int. loadTypefaceSync checks the
 * cache first and, on a miss, fetches font info through FontProviderFetcher. It turns the fetch
 * outcome into a status code, builds a Typeface (using the fallback path when several font groups
 * come back) and caches only successes. The static executor, lock and fontInfoCache are set up
 * here, but the shown methods use only the typeface cache.
 */
package app.core;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Trace;

import java.util.List;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public abstract class FontLoader {
    /**
     * Shared by every loadTypefaceSync call, so a hit on the same key skips the provider fetch
     * entirely.
     */
    public static final TypefaceLruCache typefaceCache = new TypefaceLruCache(16);
    public static final ThreadPoolExecutor executor;
    public static final Object lock;
    public static final FontInfoCache fontInfoCache;

    static {
        FontThreadFactory threadFactory = new FontThreadFactory();
        // With core size 0, max 1 and an unbounded deque, tasks run one at a time on a single
        // worker thread, which exits after 10 s idle.
        ThreadPoolExecutor e = new ThreadPoolExecutor(0, 1, 10000L, TimeUnit.MILLISECONDS, new LinkedBlockingDeque(), threadFactory);
        e.allowCoreThreadTimeOut(true);
        executor = e;
        lock = new Object();
        fontInfoCache = new FontInfoCache(0);
    }

    /**
     * Example: ids "a" and "b" with i = 400 give "a-400;b-400". No ';' follows the last entry, and
     * an empty list gives "".
     */
    public static String buildFontKey(int i, List loadRequests) {
        StringBuilder sb = new StringBuilder();
        for (int i2 = 0; i2 < loadRequests.size(); i2++) {
            sb.append(((LoadRequest) loadRequests.get(i2)).id);
            sb.append("-");
            sb.append(i);
            if (i2 < loadRequests.size() - 1) {
                sb.append(";");
            }
        }
        return sb.toString();
    }

    /**
     * Returns a TypefaceSpec holding either a typeface or a code: -1 if the provider package is
     * not found, -2 if the fetch failed, 1 if the first group is null or empty, the first positive
     * font result code, or -3 for a negative code or a null typeface.
     */
    public static TypefaceSpec loadTypefaceSync(String key, Context context, List loadRequests, int timeout) {
        TypefaceLruCache cache = typefaceCache;
        Typeface cached;

        // The outer finally closes this trace section on every return path, including the cache
        // hit and the early error returns.
        androidx.core.os.TraceCompat.beginSection("getFontSync");
        FontFetchResult fetchResult;
        try {
            cached = (Typeface) cache.get(key);
            if (cached != null) {
                return new TypefaceSpec(cached);
            }

            try {
                fetchResult = FontProviderFetcher.fetch(context, loadRequests);
            } catch (PackageManager.NameNotFoundException e) {
                return new TypefaceSpec(-1);
            }

            int errorCode;
            List fontGroups = (List) fetchResult.fontGroups;
            boolean failed = fetchResult.failed;
            if (!failed) {
                // Only the first group's results decide the code, even when more groups are
                // returned.
                FontInfo[] arr = (FontInfo[]) fontGroups.get(0);
                if (arr != null && arr.length != 0) {
                    // The first font with a non-zero result code decides the outcome
                    errorCode = 0;
                    for (FontInfo info : arr) {
                        int resultCode = info.resultCode;
                        if (resultCode != 0) {
                            // Example: result codes [0, 3, -1] give 3 and stop there, while [0,
                            // -5] give -3.
                            errorCode = resultCode < 0 ? -3 : resultCode;
                            break;
                        }
                    }
                } else {
                    errorCode = 1;
                }
            } else {
                errorCode = -2;
            }

            if (errorCode != 0) {
                return new TypefaceSpec(errorCode);
            }
            // The fallback path opens its own trace section and closes it in the inner finally,
            // before the outer one closes.
            if (fontGroups.size() > 1) {
                androidx.core.os.TraceCompat.beginSection("TypefaceCompat.createFromFontInfoWithFallback");

                try {
                    cached = TypefaceCompatImpl.createFromFontInfoWithFallback(context, fontGroups, timeout);
                } finally {
                    Trace.endSection();
                }
            } else {
                cached = TypefaceCompat.createFromFontInfo(context, (FontInfo[]) fontGroups.get(0), timeout);
            }

            if (cached != null) {
                // Failures are not cached, so the next call with the same key fetches again.
                cache.put(key, cached);
                return new TypefaceSpec(cached);
            } else {
                return new TypefaceSpec(-3);
            }
        } finally {
            Trace.endSection();
        }

    }
}
