/*
 * Reports one crash-guard result for the host package to a content provider. It then reads back
 * the provider's reset epoch, and when that is newer than the one held in CrashStateStore, it
 * records a reset there. All fields must be set before run is called.
 */
package app.core;

import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.os.BaseBundle;
import android.os.Bundle;

import java.lang.invoke.VarHandle;

public final class CrashGuardSync implements Runnable {
    public CrashStateStore store;
    public Generation guardTarget;
    public int userId;

    public CrashResult guardState;
    public Application application;

    @Override
    public final void run() {
        Context context = this.application;
        CrashResult crashResult = this.guardState;
        CrashStateStore crashStateStore = this.store;
        Generation generation = this.guardTarget;
        int i = this.userId;
        final String packageName = context.getPackageName();
        boolean blocked = crashResult.blocked;
        int crashCount = crashResult.crashCount;
        String reason = crashResult.reason;

        Object obj;
        try {
            ContentResolver contentResolver = context.getContentResolver();
            Bundle bundle = new Bundle();
            bundle.putString("guard_host_package", packageName);
            bundle.putBoolean("guard_blocked", blocked);
            bundle.putInt("guard_crash_count", crashCount);
            bundle.putString("guard_reason", reason);
            BaseBundle bundleCallProvider = DisplaySettingsStore.callProvider(contentResolver, "crash_guard_sync", bundle);
            // A missing reply or any failure counts as epoch 0, which skips the reset.
            obj = bundleCallProvider != null ? bundleCallProvider.getLong("guard_reset_epoch", 0L) : 0L;
        } catch (Throwable th) {
            obj = ErrorWrapper.createFailure(th);
        }

        long longValue = ((Number) (obj instanceof Failure ? Long.valueOf(0L) : obj)).longValue();
        if (crashResult.allowed && longValue > 0L) {
            TaskCallable task = new TaskCallable((byte) 2);
            task.target = crashStateStore;
            VarHandle.storeStoreFence();
            // The stored epoch is read through runExclusive. A reset is recorded only for a
            // strictly newer epoch, so repeated syncs with the same value do nothing.
            if (longValue > ((CrashState) crashStateStore.runExclusive(task)).resetEpoch) {
                try {
                    // A failure to record is swallowed, so run never throws from this step.
                    crashStateStore.evaluate(generation, i, System.currentTimeMillis(), EmptyList.INSTANCE, longValue);
                } catch (Throwable th) {
                    ErrorWrapper.createFailure(th);
                }
            }
        }
    }
}
