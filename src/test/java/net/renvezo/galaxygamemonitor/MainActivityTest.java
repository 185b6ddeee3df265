/*
 * Robolectric tests that drive MainActivity's controls as a user would and check both the shown
 * labels and what was persisted: the row slider, item switches, reorder dialog, peak and capture
 * switches, theme switch, license search, crash guard, Game Booster reload and the GPU dialog.
 * Each assertion on a stored value reads back through DisplaySettingsStore, ThermalSessionManager
 * or SharedPreferences rather than the widget, so it shows that the write happened. The GPU tests
 * raise Build.VERSION.SDK_INT to 37 and then build a second activity, because the button's
 * visibility is decided while the activity is set up.
 */
package net.renvezo.galaxygamemonitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.materialswitch.MaterialSwitch;
import com.google.android.material.slider.Slider;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import app.core.DisplayItem;
import app.core.DisplaySettings;
import app.core.DisplaySettingsStore;
import app.core.GmuMode;
import app.core.GpuSettingsView;
import app.core.ReloadState;
import app.core.ReloadStatus;
import app.core.ThermalSessionManager;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * setup() takes the activity through create, start, resume and visible; JUnit makes a new test
     * instance per method, so every test starts from its own freshly built activity.
     */
    private final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
    private final MainActivity activity = controller.get();

    /**
     * Loads the settings anew on each call, so assertions see what the activity wrote, not what
     * its widgets happen to show.
     */
    private DisplaySettings stored() {
        return DisplaySettingsStore.load(activity);
    }

    /**
     * The id must name a TextView (or subclass); any other view type fails here with a
     * ClassCastException.
     */
    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void itemsPerRowSliderStoresUserMovesAndShowsValue() {
        Slider slider = activity.findViewById(R.id.items_per_row);
        // The slider runs from 1 up to the number of display items, one value per possible row
        // width.
        assertEquals(1.0f, slider.getValueFrom(), 0f);
        assertEquals(DisplayItem.ENTRIES.getSize(), (int) slider.getValueTo());
        assertEquals(activity.getString(R.string.monitor_items_per_row_value, 4), text(R.id.items_per_row_value));
        // The key event only reaches the slider once it has focus; one DPAD_LEFT step moves 4 down
        // to 3, which counts as a user move and is stored.
        slider.requestFocus();
        slider.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
        assertEquals(3, stored().itemsPerRow);
        assertEquals(activity.getString(R.string.monitor_items_per_row_value, 3), text(R.id.items_per_row_value));
        // A value set by code (the refresh) changes the label but stores nothing.
        slider.setValue(2.0f);
        // Still 3 after setValue(2): programmatic changes update the label only, so a refresh
        // cannot overwrite the stored choice.
        assertEquals(3, stored().itemsPerRow);
        assertEquals(activity.getString(R.string.monitor_items_per_row_value, 2), text(R.id.items_per_row_value));
    }

    @Test
    public void itemSwitchStoresVisibility() {
        LinearLayout items = activity.findViewById(R.id.monitor_items);
        assertEquals(DisplayItem.ENTRIES.getSize(), items.getChildCount());
        // The switches are expected in stored order, so child 0 is the switch for this item.
        DisplayItem first = (DisplayItem) stored().itemOrder.get(0);
        assertTrue(stored().isVisible(first));
        ((MaterialSwitch) items.getChildAt(0)).performClick();
        assertFalse(stored().isVisible(first));
    }

    @Test
    public void reorderDialogStoresOrderAndMovesSwitches() {
        LinearLayout items = activity.findViewById(R.id.monitor_items);
        View firstSwitch = items.getChildAt(0);
        List before = stored().itemOrder;
        activity.findViewById(R.id.reorder_monitor_items).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The appcompat custom panel wraps the dialog's own view; the test takes its first child,
        // then the first column within it.
        ViewGroup rows = (ViewGroup) ((ViewGroup) dialog.findViewById(androidx.appcompat.R.id.custom)).getChildAt(0);
        LinearLayout column = (LinearLayout) ((ViewGroup) rows).getChildAt(0);
        // The first row's down button moves the first item one place down.
        ((LinearLayout) column.getChildAt(0)).getChildAt(2).performClick();
        // The order is stored on the positive button, and idling the main looper lets work the
        // click posted finish before the order is read.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        List after = stored().itemOrder;
        // A swap of the first two: an order [A, B, …] becomes [B, A, …].
        assertEquals(before.get(0), after.get(1));
        assertEquals(before.get(1), after.get(0));
        // Identity check: the existing switch view is moved to the new position rather than
        // rebuilt.
        assertTrue(items.getChildAt(1) == firstSwitch);
    }

    @Test
    public void peakSwitchesStoreModeAndUpdateLabels() {
        // Before any switch is touched, the CPU mode label reads kernel usage.
        assertEquals(activity.getString(R.string.mode_kernel_usage), text(R.id.mode));
        ((MaterialSwitch) activity.findViewById(R.id.peak_relative)).performClick();
        assertTrue(stored().peakRelative);
        assertEquals(activity.getString(R.string.mode_peak_relative), text(R.id.mode));
        assertEquals(activity.getString(R.string.gpu_mode_driver_usage), text(R.id.gpu_mode));
        ((MaterialSwitch) activity.findViewById(R.id.gpu_peak_relative)).performClick();
        assertTrue(stored().gpuPeakRelative);
        assertEquals(activity.getString(R.string.gpu_mode_peak_relative), text(R.id.gpu_mode));
    }

    @Test
    public void captureSwitchStoresChoice() {
        MaterialSwitch capture = activity.findViewById(R.id.show_in_capture);
        assertTrue(capture.isChecked());
        capture.performClick();
        assertFalse(stored().showInCapture);
    }

    @Test
    public void resumeRereadsStoredSettingsWithoutWritingBack() {
        // The store is changed behind the activity's back, so only the re-read on resume can bring
        // these values onto the screen.
        DisplaySettingsStore.setFlag(activity, "peak_relative", false, true);
        DisplaySettingsStore.setItemsPerRow(activity, 2);
        controller.pause().resume();
        assertTrue(((MaterialSwitch) activity.findViewById(R.id.peak_relative)).isChecked());
        assertEquals(2.0f, ((Slider) activity.findViewById(R.id.items_per_row)).getValue(), 0f);
        // Still 2 after resume, so setting the slider from stored values did not write anything
        // back.
        assertEquals(2, stored().itemsPerRow);
    }

    @Test
    public void materialYouSwitchStoresChoiceAndRecreates() {
        activity.findViewById(R.id.material_you_switch).performClick();
        // The click stores the choice and recreates the activity; idling lets the recreation run,
        // after which the controller hands out the new instance.
        ShadowLooper.idleMainLooper();
        assertTrue(activity.getSharedPreferences("app_ui", 0).getBoolean("dynamic", false));
        MainActivity recreated = controller.get();
        assertNotSame(activity, recreated);
        assertTrue(((MaterialSwitch) recreated.findViewById(R.id.material_you_switch)).isChecked());
    }

    @Test
    public void licenseDocumentsOpenAndFilterBySearch() {
        activity.findViewById(R.id.license_documents).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(LicenseDocumentsActivity.class.getName(), intent.getComponent().getClassName());
        LicenseDocumentsActivity licenses = Robolectric.buildActivity(LicenseDocumentsActivity.class, intent).setup().get();
        LinearLayout libraries = licenses.findViewById(R.id.license_libraries);
        TextView search = licenses.findViewById(R.id.license_search);
        // The search text is expected to leave exactly one library entry visible.
        search.setText("lesser");
        int shown = 0;
        for (int i = 0; i < libraries.getChildCount(); i++) {
            if (libraries.getChildAt(i).getVisibility() == View.VISIBLE) shown++;
        }
        assertEquals(1, shown);
        // With no match at all, the heading is hidden and the no-matches message is shown instead.
        search.setText("no such document");
        assertEquals(View.GONE, licenses.findViewById(R.id.license_libraries_heading).getVisibility());
        assertEquals(View.VISIBLE, licenses.findViewById(R.id.license_no_matches).getVisibility());
    }

    @Test
    public void crashGuardShowsStatusAndResets() {
        assertEquals(activity.getString(R.string.crash_guard_normal), text(R.id.crash_guard_status));
        activity.findViewById(R.id.crash_guard_reset).performClick();
        // After a reset the status line shows the reset confirmation in place of the normal
        // status.
        assertEquals(activity.getString(R.string.crash_guard_reset_done), text(R.id.crash_guard_status));
    }

    @Test
    public void reloadGameBoosterRunsRootStepAndShowsStatus() throws Exception {
        Button reload = activity.findViewById(R.id.reload_game_booster);
        reload.performClick();
        // RUNNING is set at once on click and the button stays disabled until the step ends, so it
        // cannot be started twice.
        assertEquals(ReloadStatus.RUNNING, ReloadState.sharedState.getValue());
        assertFalse(reload.isEnabled());
        assertEquals(activity.getString(R.string.reload_status_running), text(R.id.reload_status));
        // Waits at most 300 × 100 ms = 30 s, idling the main looper each round so that results
        // posted there are applied.
        for (int i = 0; i < 300 && ReloadState.sharedState.getValue() == ReloadStatus.RUNNING; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        Object status = ReloadState.sharedState.getValue();
        assertNotNull(status);
        // The root step runs through stubs/bin/su, which grants root as user 0.
        assertEquals(ReloadStatus.REQUESTED, status);
        assertTrue(reload.isEnabled());
        // The status label comes from the final status's own string resource.
        assertEquals(activity.getString(((ReloadStatus) status).labelRes), text(R.id.reload_status));
    }

    @Test
    public void gpuPerformanceButtonOpensDialog() {
        // The button is offered from Android 17 (API 37) on.
        assertEquals(View.GONE, activity.findViewById(R.id.gpu_performance_button).getVisibility());
        // The field's activity was set up under the lower SDK, so a new one is built to see the
        // raised value.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 37);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.gpu_performance_button).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.gpu_performance_heading),
                ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
    }

    @Test
    public void gpuDialogStoresCeilingBypassAndGmuMode() {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 37);
        // The last mode is stored before the activity is built, so the dialog has to preselect a
        // mode that was read from storage.
        GmuMode last = (GmuMode) GmuMode.entries.get(GmuMode.entries.size() - 1);
        // commit() writes synchronously, so the value is in place before the new activity reads
        // it.
        activity.getSharedPreferences("gpu_performance", 0).edit().putInt("gmu_target_mode", last.ordinal()).commit();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.gpu_performance_button).performClick();
        ShadowLooper.idleMainLooper();
        // The GPU settings view sits somewhere inside the dialog's decor view, so it is found by
        // searching the tree.
        GpuSettingsView view = findGpuView(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        // The dialog opens with the stored settings.
        assertTrue(view.radioButtonsByMode.get(last).isChecked());
        assertFalse(view.gpuMaxBypassSwitch.isChecked());
        view.gpuMaxBypassSwitch.performClick();
        // Read back through ThermalSessionManager, so the toggle is shown to be persisted, not
        // just checked.
        assertTrue(ThermalSessionManager.instance.readSettings(activity).gosGpuMax);
        GmuMode first = (GmuMode) GmuMode.entries.get(0);
        view.radioButtonsByMode.get(first).performClick();
        assertEquals(first, ThermalSessionManager.instance.readSettings(activity).targetMode);
    }

    /**
     * Depth-first search that returns the first GpuSettingsView found, or null if the tree holds
     * none.
     */
    private static GpuSettingsView findGpuView(View view) {
        if (view instanceof GpuSettingsView) return (GpuSettingsView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                GpuSettingsView found = findGpuView(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
