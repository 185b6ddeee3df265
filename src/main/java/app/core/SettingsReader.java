/*
 * Reads settings in one of three roles. Built with a Context, isGameActive tells whether the
 * foreground app is a game. Built by obtain, it reads a view's styled attributes, resolving
 * drawable resources through AppCompat. The plain form holds a window and its insets controller.
 */
package app.core;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Window;
import android.view.WindowInsetsController;

import androidx.appcompat.content.res.AppCompatResources;

import java.util.ArrayList;
import java.util.List;

public final class SettingsReader {
    public Context context;
    public TypedArray typedArray;
    public WindowInsetsController controller;
    public Object state;
    public Window window;

    public SettingsReader() {
    }

    public SettingsReader(Context context) {
        this.context = context;
    }

    public static SettingsReader obtain(int defStyleAttr, int defStyleRes, Context context, AttributeSet set, int[] attrs) {
        SettingsReader reader = new SettingsReader(context);
        reader.typedArray = context.obtainStyledAttributes(set, attrs, defStyleAttr, defStyleRes);
        return reader;
    }

    /** The drawable at index; a resource reference is loaded through AppCompatResources. */
    public final Drawable getDrawable(int index) {
        if (this.typedArray.hasValue(index)) {
            int resourceId = this.typedArray.getResourceId(index, 0);
            if (resourceId != 0) {
                return AppCompatResources.getDrawable(this.context, resourceId);
            }
        }
        return this.typedArray.getDrawable(index);
    }

    public final void recycle() {
        this.typedArray.recycle();
    }

    /** True when a foreground process runs a package that declares the game category. */
    public final boolean isGameActive() {
        return gamePids().length != 0;
    }

    /** The pids of the foreground processes that run a package that declares the game category. */
    public final int[] gamePids() {
        List<Integer> pids = new ArrayList<>();
        ActivityManager activityManager = (ActivityManager) this.context.getSystemService(ActivityManager.class);
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager != null ? activityManager.getRunningAppProcesses() : null;
        if (processes == null) {
            return new int[0];
        }
        PackageManager packageManager = this.context.getPackageManager();
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND || process.pkgList == null) {
                continue;
            }
            for (String packageName : process.pkgList) {
                try {
                    ApplicationInfo info = packageManager.getApplicationInfo(packageName, 0);
                    if (info.category == ApplicationInfo.CATEGORY_GAME) {
                        pids.add(process.pid);
                        break;
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    // A package gone since the process list was read is not a game.
                }
            }
        }
        return CollectionUtils.toIntArray(pids);
    }
}
