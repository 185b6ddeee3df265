/*
 * Main-thread helper of the game tools module, used in two roles. As the capture controller it
 * marks the overlay's window surface as skipped in screenshots unless "show in capture" is on,
 * and re-applies that before each draw, since the surface can be replaced. As the settings queue
 * it watches the app's display settings (scheduleCheck) and keeps the latest "show in capture"
 * value in lastVisible (refreshMonitorState).
 */
package app.core;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceControl;
import android.view.View;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

public final class GameMonitorController implements ViewTreeObserver.OnPreDrawListener {
    public Handler handler;
    /**
     * The lazy SurfaceMethods for the capture role, the refresh DetachTask for the settings role.
     */
    public Object checkTask;
    public Object settingsObserver;
    public Object context;
    public volatile Boolean lastVisible;
    public volatile boolean released;
    public WeakReference preDrawView;
    public int appliedLayerId;
    public Boolean appliedSkip;

    public final void scheduleCheck(Context context) {
        if (this.released) {
            return;
        }
        if (this.context == null) {
            this.context = context;
            context.getContentResolver().registerContentObserver(DisplaySettingsStore.CONTENT_URI, true, (ContentObserver) this.settingsObserver);
        }
        this.handler.post((Runnable) this.checkTask);
    }

    public final void refreshMonitorState() {
        Context context = (Context) this.context;
        if (this.released || context == null) {
            return;
        }
        DisplaySettings settings = DisplaySettingsStore.fetchFromProvider(context);
        if (settings != null) {
            this.lastVisible = settings.showInCapture;
        }
    }

    /**
     * Must run on the main thread. Only a change of layer or of the wanted state reaches the
     * surface; a view without a valid surface yet is handled again by the pre-draw listener.
     */
    public final void applyCaptureVisibility(View view, boolean showInCapture) {
        if (this.released) {
            return;
        }
        this.lastVisible = showInCapture;
        View previous = this.preDrawView != null ? (View) this.preDrawView.get() : null;
        if (previous != view) {
            detachPreDrawListener();
            this.preDrawView = new WeakReference(view);
            view.getViewTreeObserver().addOnPreDrawListener(this);
        }
        try {
            SurfaceMethods methods = (SurfaceMethods) ((LazyValue) this.checkTask).getValue();
            Object viewRoot = methods.viewRootImplMethod.invoke(view);
            if (viewRoot == null) {
                return;
            }
            SurfaceControl surface = (SurfaceControl) methods.surfaceControlMethod.invoke(viewRoot);
            if (surface == null || !surface.isValid()) {
                return;
            }
            int layerId = (Integer) methods.layerIdMethod.invoke(surface);
            Boolean skip = !showInCapture;
            if (layerId == this.appliedLayerId && skip.equals(this.appliedSkip)) {
                return;
            }
            SurfaceControl.Transaction transaction = new SurfaceControl.Transaction();
            methods.skipScreenshotMethod.invoke(transaction, surface, skip);
            transaction.apply();
            this.appliedLayerId = layerId;
            this.appliedSkip = skip;
        } catch (Throwable th) {
            Log.w("GalaxyGameMonitor", "Could not set the monitor's capture visibility", th);
        }
    }

    @Override
    public final boolean onPreDraw() {
        View view = this.preDrawView != null ? (View) this.preDrawView.get() : null;
        Boolean visible = this.lastVisible;
        if (view != null && visible != null) {
            applyCaptureVisibility(view, visible);
        }
        return true;
    }

    public final void detachPreDrawListener() {
        View view = this.preDrawView != null ? (View) this.preDrawView.get() : null;
        if (view != null) {
            view.getViewTreeObserver().removeOnPreDrawListener(this);
        }
        this.preDrawView = null;
        this.appliedSkip = null;
    }
}
