/*
 * Keeps guard state for a fixed list of three package names in the preferences that
 * PreferencesProvider opens under "crash_guard_provider", and reports that state as a Bundle.
 * resetGuard raises a reset epoch and clears each package's blocked flag, count and reason.
 * getGuardState reads back the epoch and the packages whose blocked flag is true. Both methods are
 * synchronized on the instance, so a reset and a read do not interleave through it.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class CrashGuard {
    public static final CrashGuard INSTANCE = new CrashGuard();
    /**
     * Package names used to build the per-package keys blocked_, count_ and reason_ followed by
     * the name.
     */
    public static final List blockedHosts = List.of(new String[]{"com.sec.android.sdhms", "com.samsung.android.game.gos", "com.samsung.android.game.gametools"});

    public final synchronized Bundle resetGuard(Context context) {
        context.getClass();
        SharedPreferences sharedPreferencesOpen = PreferencesProvider.open(context, "crash_guard_provider");
        // A missing epoch reads as 0, so the first reset stores 1 and each later reset adds one.
        long j = sharedPreferencesOpen.getLong("reset_epoch", 0L) + 1;
        SharedPreferences.Editor editorPutLong = sharedPreferencesOpen.edit().putLong("reset_epoch", j);
        Iterator it = blockedHosts.iterator();
        while (it.hasNext()) {
            String str = (String) it.next();
            editorPutLong.putBoolean("blocked_".concat(str), false);
            editorPutLong.putInt("count_".concat(str), 0);
            editorPutLong.remove("reason_".concat(str));
        }
        // commit() writes synchronously, so a getGuardState call made right after a reset reads
        // the cleared values.
        editorPutLong.commit();
        Bundle bundle = new Bundle();
        bundle.putLong("guard_reset_epoch", j);
        // The blocked list is empty because every flag was just set to false.
        bundle.putStringArrayList("guard_blocked_hosts", new ArrayList<>());
        return bundle;
    }

    public final synchronized Bundle getGuardState(Context context) {
        context.getClass();
        SharedPreferences sharedPreferencesOpen = PreferencesProvider.open(context, "crash_guard_provider");
        ArrayList arrayList = new ArrayList();
        Iterator it = blockedHosts.iterator();
        while (it.hasNext()) {
            String str = (String) it.next();
            // A missing flag defaults to false, so a package is listed only if true was stored for
            // it.
            if (sharedPreferencesOpen.getBoolean("blocked_" + str, false)) {
                arrayList.add(str);
            }
        }
        Bundle bundle = new Bundle();
        bundle.putLong("guard_reset_epoch", sharedPreferencesOpen.getLong("reset_epoch", 0L));
        bundle.putStringArrayList("guard_blocked_hosts", arrayList);
        return bundle;
    }
}
