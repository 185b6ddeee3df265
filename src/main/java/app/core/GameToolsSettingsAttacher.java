/*
 * Adds the monitor settings panel into a game tools view. It finds the settings container, a
 * template row and that row's label by resource name in the game tools package. It then checks
 * that they sit under a ScrollView laid out as expected. A MonitorOverlayPanel is built from these
 * views and recorded per ScrollView. runOnMainThread runs actions on the main thread directly or
 * posts them through handler.
 */
package app.core;

import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ScrollView;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.Objects;
import java.util.WeakHashMap;

public final class GameToolsSettingsAttacher {
    public Handler handler;
    public WeakHashMap<ScrollView, WeakReference<MonitorOverlayPanel>> attachedViews;
    public volatile boolean attached;

    public final void attachSettings(View gameToolsView) {
        // Once attached is set, every call returns at once without touching the view tree.
        if (attached) return;
        Object exceptionOrNull;
        try {
            Resources gameToolsResources = gameToolsView.getResources();
            int containerId = gameToolsResources.getIdentifier("include_settings_sub_menu", "id", "com.samsung.android.game.gametools");
            View container = gameToolsView.findViewById(containerId);
            // Each missing view or unexpected parent below returns quietly, without a log entry.
            if (container == null) return;

            int rowSourceId = gameToolsView.getResources().getIdentifier("cl_container2", "id", "com.samsung.android.game.gametools");
            View rowSource = container.findViewById(rowSourceId);
            if (rowSource == null) return;

            int labelId = gameToolsView.getResources().getIdentifier("tv_screenshot_resolution", "id", "com.samsung.android.game.gametools");
            TextView labelSource = rowSource.findViewById(labelId);
            if (labelSource == null) return;

            ViewParent rowParentRaw = rowSource.getParent();
            ViewGroup rowParent = (rowParentRaw instanceof ViewGroup) ? (ViewGroup) rowParentRaw : null;
            if (rowParent == null) return;

            ViewParent scrollParentRaw = rowParent.getParent();
            ScrollView scrollView = (scrollParentRaw instanceof ScrollView) ? (ScrollView) scrollParentRaw : null;
            if (scrollView == null) return;

            // Keyed weakly by the ScrollView, so the same view is not given a second panel. An
            // entry drops out once its view or panel is collected.
            WeakReference<MonitorOverlayPanel> attachedRef = attachedViews.get(scrollView);
            MonitorOverlayPanel attachedPanel = attachedRef == null ? null : attachedRef.get();
            if (attachedPanel != null) return;

            // The panel is attached only when the ScrollView is a direct child of the container
            // and holds exactly one child.
            if (scrollView.getParent() != container || scrollView.getChildCount() != 1) return;

            // Loads this app's own resources through a package context, so the panel does not use
            // the host view's resources.
            Resources moduleResources = gameToolsView.getContext()
                .createPackageContext("net.renvezo.galaxygamemonitor", 0).getResources();
            MonitorOverlayPanel manager = new MonitorOverlayPanel(
                container,
                scrollView,
                rowParent,
                rowSource,
                labelSource,
                Objects.requireNonNull(moduleResources)
            );
            manager.attachPanel();
            attachedViews.put(scrollView, new WeakReference<>(manager));
            exceptionOrNull = Log.i("GalaxyGameMonitor", "In-game Game Booster monitor settings attached");
        } catch (Throwable throwable) {
            exceptionOrNull = ErrorWrapper.createFailure(throwable);
        }
        // Any throwable from the steps above ends up here and is logged as a warning instead of
        // being thrown.
        Throwable exception = ErrorWrapper.exceptionOrNull(exceptionOrNull);
        if (exception != null) {
            Log.w("GalaxyGameMonitor", "Could not attach in-game monitor settings", exception);
            return;
        }
    }

    /**
     * Runs the action right away on the main thread. From any other thread it wraps the action and
     * posts it to handler.
     */
    public final void runOnMainThread(Action action) {
        if (Equality.areEqual(Looper.myLooper(), Looper.getMainLooper())) {
            action.run();
        } else {
            MainThreadRunnable runnable = new MainThreadRunnable((byte) 1);
            runnable.action = action;
            handler.post(runnable);
        }
    }
}
