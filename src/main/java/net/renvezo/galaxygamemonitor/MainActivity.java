/*
 * Builds and runs a settings screen for monitor display items, binding sliders and switches to
 * values kept in DisplaySettingsStore. onCreate loads the stored settings once to seed the widgets. It
 * then attaches listener objects that hold the views they need, and stores a refresh action that
 * onResume runs to re-read the store. One shared flag object is raised while stored values are
 * pushed into the widgets, so the toggle handlers skip writing them back. Dialogs for item order
 * and GPU performance are built on each click. A reload action starts a named worker thread unless
 * the current status value is already RUNNING.
 */
package net.renvezo.galaxygamemonitor;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.UserManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.lifecycle.MutableLiveData;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.materialswitch.MaterialSwitch;
import com.google.android.material.slider.Slider;
import com.google.android.material.textview.MaterialTextView;

import java.lang.invoke.VarHandle;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.WeakHashMap;

import app.core.Action;
import app.core.AlertParams;
import app.core.ArrayIterator;
import app.core.CaptureToggleListener;
import app.core.CheckedChangeListener;
import app.core.ClickListener;
import app.core.CollectionHelper;
import app.core.MapUtils;
import app.core.CollectionUtils;
import app.core.CrashGuard;
import app.core.DialogBuilder;
import app.core.DisplayItem;
import app.core.DisplaySettings;
import app.core.DynamicColorSupport;
import app.core.EmptyList;
import app.core.EnumEntryList;
import app.core.FeatureProbe;
import app.core.GpuSettingsView;
import app.core.IndexedEntry;
import app.core.IndexingIterable;
import app.core.IndexingIterator;
import app.core.ItemsPerRowListener;
import app.core.IteratorSupplier;
import app.core.DexKitFilter;
import app.core.LayoutInsetsListener;
import app.core.MonitorCallback;
import app.core.MonitorOrderState;
import app.core.OrderDialogListener;
import app.core.OrderViewFactory;
import app.core.RefreshCallback;
import app.core.ReloadObserver;
import app.core.ReloadState;
import app.core.ReloadStatus;
import app.core.ReorderClickListener;
import app.core.RowClickListener;
import app.core.SerializableFlag;
import app.core.DisplaySettingsStore;
import app.core.ThemeAttrs;
import app.core.ThemeConstants;
import app.core.ThermalSessionManager;
import app.core.ToggleListener;
import app.core.Unit;
import app.core.ValuePair;
import app.core.WindowInsetsUtils;
import app.core.WorkerThread;

/**
 * Activity whose static handlers receive every view they touch as arguments instead of reading
 * fields; its only instance field is refreshSettings.
 */
public final class MainActivity extends AppCompatActivity {

    /**
     * Holds the RefreshCallback built at the end of onCreate, which carries every widget
     * applySettingsState needs; onResume runs it, and it stays null until onCreate has assigned
     * it.
     */
    private Action refreshSettings;

    /**
     * Arguments map by position onto applySettingsState: the first switch is the peak switch, the
     * second the GPU peak switch, the third the capture switch.
     */
    public static Unit refreshSettingsFromState(MainActivity activity, SerializableFlag flag,
                                                Slider slider, MaterialSwitch ms,
                                                MaterialSwitch materialSwitch,
                                                MaterialSwitch materialSwitch1, LinkedHashMap map,
                                                LinearLayout monitorItems, MaterialTextView crashGuardStatus) {
        return MainActivity.applySettingsState(activity, flag, slider, ms, materialSwitch,
                materialSwitch1, map, monitorItems, crashGuardStatus);
    }

    /**
     * bl decides whether the new count is stored; the label is updated either way.
     */
    public static void onItemsPerRowChanged(MaterialTextView itemsPerRowValue,
                                            MainActivity activity, Slider slider, float value,
                                            boolean bl) {
        MainActivity.handleItemsPerRowChanged(itemsPerRowValue, activity, slider, value, bl);
    }

    public static void openLicenses(MainActivity activity, View view) {
        MainActivity.startLicenses(activity, view);
    }

    /**
     * The map must be the item-to-switch map built in onCreate, so a confirmed order moves those
     * same switch views.
     */
    public static void showReorderDialog(MainActivity activity, LinearLayout monitorItems,
                                         LinkedHashMap map, View view) {
        MainActivity.buildReorderDialog(activity, monitorItems, map, view);
    }

    /**
     * Each of the four toggle entries takes the shared flag first; while it is raised, the
     * handlers skip persisting.
     */
    public static void onItemToggled(SerializableFlag flag, MainActivity activity,
                                     DisplayItem item, CompoundButton compoundButton,
                                     boolean bl) {
        MainActivity.handleItemToggled(flag, activity, item, compoundButton, bl);
    }

    public static void onPeakRelativeChanged(SerializableFlag flag, MainActivity activity,
                                             MaterialTextView mode, CompoundButton compoundButton,
                                             boolean bl) {
        MainActivity.handlePeakRelativeChanged(flag, activity, mode, compoundButton, bl);
    }

    public static void onGpuPeakChanged(SerializableFlag flag, MainActivity activity,
                                        MaterialTextView gpuMode,
                                        CompoundButton compoundButton, boolean bl) {
        MainActivity.handleGpuPeakChanged(flag, activity, gpuMode, compoundButton, bl);
    }

    public static void onShowInCaptureChanged(SerializableFlag flag, MainActivity activity,
                                              CompoundButton compoundButton, boolean bl) {
        MainActivity.handleShowInCaptureChanged(flag, activity, compoundButton, bl);
    }

    public static void resetCrashGuard(MainActivity activity, MaterialTextView statusView, View view) {
        MainActivity.handleCrashGuardReset(activity, statusView, view);
    }

    /**
     * Returns Unit.INSTANCE, as there is no result of its own.
     */
    public static Unit applyMonitorOrder(MainActivity activity, LinearLayout monitorItems,
                                         Map switches, List newOrder) {
        return MainActivity.handleMonitorOrderApplied(activity, monitorItems, switches, newOrder);
    }

    public static void reloadGameBooster(MainActivity activity, View view) {
        MainActivity.handleReloadGameBooster(activity, view);
    }

    public static Unit showReloadStatus(MaterialButton button, MaterialTextView reloadStatus,
                                             ReloadStatus status) {
        return MainActivity.handleReloadStatusChanged(button, reloadStatus, status);
    }

    public static void showGpuPerformance(MainActivity activity, View view) {
        MainActivity.buildGpuPerformanceDialog(activity, view);
    }

    /**
     * Returns the same insets object it was given.
     */
    public static WindowInsetsCompat applyWindowInsets(LinearLayout column, int padding, float density,
                                                 View view, WindowInsetsCompat windowInsets) {
        return MainActivity.applyLayoutInsets(column, padding, density, view, windowInsets);
    }

    /**
     * Null and unknown names pass through unchanged.
     */
    public static CharSequence toDisplayName(String string) {
        return MainActivity.mapPackageName(string);
    }

    /**
     * Multiplies dp by density and truncates toward zero: dp(2.75f, 20) gives 55 and dp(2.75f, 12)
     * gives 33.
     */
    private static final int dp(float f, int n) {
        return (int) (n * f);
    }

    private static final void handleItemsPerRowChanged(MaterialTextView label, MainActivity activity,
                                                       Slider slider, float value, boolean bl) {
        // The cast truncates, but with the step size of 1 set in onCreate the value is already
        // whole, e.g. 3.0f gives 3.
        int count = (int) value;
        label.setText(activity.getString(R.string.monitor_items_per_row_value, new Object[]{count}));
        // Only bl gates this write; the shared suppress flag is not consulted for the slider.
        if (bl) {
            DisplaySettingsStore settingsProvider = DisplaySettingsStore.INSTANCE;
            DisplaySettingsStore.setItemsPerRow(activity, count);
        }
    }

    private static final void startLicenses(MainActivity activity, View view) {
        Intent intent = new Intent(activity, LicenseDocumentsActivity.class);
        activity.startActivity(intent);
    }

    private static final void handleItemToggled(SerializableFlag flag, MainActivity activity,
                                                DisplayItem item, CompoundButton button,
                                                boolean bl) {
        // While applySettingsState has the flag raised, the change only mirrors stored state, so
        // writing it back is skipped; otherwise the item's visibility is stored as bl.
        if (!flag.enabled) {
            DisplaySettingsStore.INSTANCE.setItemVisible(activity, item, bl);
        }
    }

    private static final void buildReorderDialog(MainActivity activity, LinearLayout monitorItems,
                                                 Map switches, View view) {
        DisplaySettingsStore settingsProvider = DisplaySettingsStore.INSTANCE;
        // The dialog starts from the stored order, not from the layout's current child order; the
        // two agree once arrangeSwitches has run with that order.
        List order = DisplaySettingsStore.load(activity).itemOrder;
        // Bundles activity, layout and switch map so the positive action can reach them after the
        // dialog closes.
        MonitorOrderState dialogState = new MonitorOrderState();
        dialogState.activity = activity;
        dialogState.layout = monitorItems;
        dialogState.map = switches;
        // The fence orders the field stores above before the object is handed to other code.
        VarHandle.storeStoreFence();
        List items = order;
        DialogBuilder builder = new DialogBuilder(activity);
        AlertParams p = builder.params;
        Resources resources = activity.getResources();
        // The pair's second element is the LinearLayout shown in the dialog; the whole pair also
        // goes to the positive listener.
        ValuePair orderView = OrderViewFactory.create(p.context, resources, items);
        p.title = p.context.getText(R.string.monitor_order);
        ScrollView scrollView = new ScrollView(p.context);
        scrollView.addView((LinearLayout) orderView.second);
        p.view = scrollView;
        // Cancel gets only a label; no listener is set for it.
        p.negativeText = p.context.getText(android.R.string.cancel);
        OrderDialogListener listener = new OrderDialogListener((byte) 0);
        listener.callback = dialogState;
        listener.order = orderView;
        VarHandle.storeStoreFence();
        p.positiveText = p.context.getText(android.R.string.ok);
        p.positiveListener = listener;
        builder.create().show();
    }

    /**
     * The order is stored first and the views are moved after, so store and layout agree; the same
     * switch instances are re-added, keeping their listeners and checked state.
     */
    private static final Unit handleMonitorOrderApplied(MainActivity activity,
                                                        LinearLayout monitorItems,
                                                        Map switches, List newOrder) {
        DisplaySettingsStore settingsProvider = DisplaySettingsStore.INSTANCE;
        DisplaySettingsStore.setItemOrder(activity, newOrder);
        MainActivity.arrangeSwitches(monitorItems, switches, newOrder);
        return Unit.INSTANCE;
    }

    private static final void handlePeakRelativeChanged(SerializableFlag flag, MainActivity activity,
                                                        MaterialTextView mode, CompoundButton button,
                                                        boolean bl) {
        // The mode label is refreshed even when the write is skipped, so it always matches the
        // switch.
        if (!flag.enabled) {
            DisplaySettingsStore settingsProvider = DisplaySettingsStore.INSTANCE;
            DisplaySettingsStore.setFlag(activity, "peak_relative", false, bl);
        }
        MainActivity.showMode(mode, bl);
    }

    private static final void handleGpuPeakChanged(SerializableFlag flag, MainActivity activity,
                                                   MaterialTextView gpuMode, CompoundButton button,
                                                   boolean bl) {
        // As with the CPU peak switch, the GPU mode label follows the switch whether or not the
        // value is stored.
        if (!flag.enabled) {
            DisplaySettingsStore settingsProvider = DisplaySettingsStore.INSTANCE;
            DisplaySettingsStore.setFlag(activity, "gpu_peak_relative", false, bl);
        }
        MainActivity.showGpuMode(gpuMode, bl);
    }

    private static final void handleShowInCaptureChanged(SerializableFlag flag, MainActivity activity,
                                                         CompoundButton button, boolean bl) {
        // Unlike the two peak keys, true is passed as the third argument here; there is no label
        // to refresh.
        if (!flag.enabled) {
            DisplaySettingsStore settingsProvider = DisplaySettingsStore.INSTANCE;
            DisplaySettingsStore.setFlag(activity, "show_in_capture", true, bl);
        }
    }

    private static final void handleCrashGuardReset(MainActivity activity, MaterialTextView statusView, View view) {
        // Sets the fixed "reset done" text instead of re-reading guard state; it stays until
        // refreshGuardStatus next runs.
        CrashGuard.INSTANCE.resetGuard(activity);
        statusView.setText(R.string.crash_guard_reset_done);
    }

    private static final void handleReloadGameBooster(MainActivity activity, View view) {
        boolean isPrimaryUser;
        // A missing UserManager service is treated the same as a non-system user.
        UserManager userManager = activity.getSystemService(UserManager.class);
        if (userManager == null) {
            isPrimaryUser = false;
        } else {
            isPrimaryUser = userManager.isSystemUser();
        }
        MutableLiveData stateLiveData = ReloadState.sharedState;
        // getValue gives null while no value has been set yet
        Object currentStatus = stateLiveData.getValue();
        ReloadStatus running = ReloadStatus.RUNNING;
        // While the status is RUNNING, further clicks start no extra worker.
        if (currentStatus == running) {
            return;
        }
        // Non-system users get the PRIMARY_USER_ONLY status and no thread is started.
        if (!isPrimaryUser) {
            stateLiveData.setValue(ReloadStatus.PRIMARY_USER_ONLY);
            return;
        }
        // RUNNING is set before the thread starts, so a click arriving after this line hits the
        // early return above.
        stateLiveData.setValue(running);
        FeatureProbe probe = new FeatureProbe((byte) 1);
        // The probe runs on its own named thread rather than on the caller's thread.
        Thread thread = new WorkerThread(probe);
        thread.setName("ReloadGameBooster");
        thread.start();
    }

    private static final Unit handleReloadStatusChanged(MaterialButton button, MaterialTextView statusView, ReloadStatus status) {
        // The button is enabled for every status except RUNNING, null included; PRIMARY_USER_ONLY,
        // for instance, leaves it clickable and shows its label.
        button.setEnabled(status != ReloadStatus.RUNNING);
        // GONE removes the text from layout entirely when there is no status; any other status
        // shows its labelRes.
        statusView.setVisibility((status == null) ? View.GONE : View.VISIBLE);
        if (status != null) {
            statusView.setText(status.labelRes);
        }
        return Unit.INSTANCE;
    }

    private static final void buildGpuPerformanceDialog(MainActivity activity, View view) {
        // 24dp in pixels, truncated; at density 3.0 this is 72 px, and the bottom padding is half
        // of that, 36 px.
        int contentPaddingPx = (int) (activity.getResources().getDisplayMetrics().density * 24.0f);
        DialogBuilder builder = new DialogBuilder(activity);
        AlertParams p = builder.params;
        ScrollView scrollView = new ScrollView(p.context);
        scrollView.setPaddingRelative(contentPaddingPx, 0, contentPaddingPx, contentPaddingPx / 2);
        // Lets scrolled content draw into the padding area instead of being cut off at its edge.
        scrollView.setClipToPadding(false);
        GpuSettingsView settingsView = new GpuSettingsView(Objects.requireNonNull(scrollView.getContext()), Objects.requireNonNull(scrollView.getResources()), 8);
        scrollView.addView((View) settingsView);
        p.title = p.context.getText(R.string.gpu_performance_heading);
        p.view = scrollView;
        p.positiveText = p.context.getText(android.R.string.ok);
        // The positive button gets only a label, with no listener.
        p.positiveListener = null;
        builder.create().show();
    }

    private static final CharSequence mapPackageName(String name) {
        if (name != null) {
            // The hash switch narrows to one candidate and equals confirms it, since different
            // strings can share a hash; only these three names get short labels.
            switch (name.hashCode()) {
                case 747648111:
                    if (name.equals("com.samsung.android.game.gos")) return "GOS";
                    break;
                case -72921587:
                    if (name.equals("com.samsung.android.game.gametools")) return "Game Booster";
                    break;
                case 1185064404:
                    if (name.equals("com.sec.android.sdhms")) return "SDHMS";
                    break;
            }
        }
        return name;
    }

    /**
     * Puts the switches into layout in the given order, touching the layout only when needed; when
     * the children already match, views are not removed, which avoids needless relayout.
     */
    private static final void arrangeSwitches(LinearLayout layout, Map<DisplayItem, ? extends MaterialSwitch> switches,
                                              List<? extends DisplayItem> order) {
        // The supplier and indexing iterable together pair each element of order with its
        // position, yielding (index, item) entries.
        IteratorSupplier supplier = new IteratorSupplier((byte) 0);
        supplier.list = order;
        VarHandle.storeStoreFence();
        IndexingIterable indexed = new IndexingIterable((byte) 0);
        indexed.source = supplier;
        VarHandle.storeStoreFence();
        // Rebuild the layout only when some child is not where the order puts it
        if (!((Object) indexed instanceof Collection) || !((Collection) (Object) indexed).isEmpty()) {
            Iterator iterator = indexed.iterator();
            int index;
            DisplayItem item;
            // Walks the order; while child i is the very switch mapped to order[i] it continues,
            // and if the order runs out with every position matching, it returns with the layout
            // untouched.
            do {
                IndexingIterator indexingIterator = (IndexingIterator) iterator;
                if (!indexingIterator.source.hasNext()) {
                    return;
                }
                IndexedEntry entry = (IndexedEntry) indexingIterator.next();
                index = entry.index;
                item = (DisplayItem) entry.value;
            } while (layout.getChildAt(index) == switches.get(item));
            // On the first mismatch, e.g. order [A, B, C] against children [A, C, B], index 1
            // differs, so every child is removed and the switches are re-added as A, B, C.
            layout.removeAllViews();
            for (DisplayItem inner : order) {
                layout.addView((View) MapUtils.getOrThrow(switches, inner));
            }
        }
    }

    private static final void showMode(MaterialTextView modeText, boolean peakRelative) {
        // Picks the label resource for the CPU mode from the switch state.
        modeText.setText(peakRelative ? R.string.mode_peak_relative : R.string.mode_kernel_usage);
    }

    private static final void showGpuMode(MaterialTextView gpuModeText, boolean gpuPeakRelative) {
        gpuModeText.setText(gpuPeakRelative ? R.string.gpu_mode_peak_relative : R.string.gpu_mode_driver_usage);
    }

    /**
     * Re-reads stored settings and pushes them into the existing widgets without creating views;
     * only items present as keys in the switch map get a visibility value applied.
     */
    private static final Unit applySettingsState(MainActivity activity, SerializableFlag flag,
                                                 Slider slider, MaterialSwitch peakSwitch,
                                                 MaterialSwitch gpuPeakSwitch,
                                                 MaterialSwitch captureSwitch, Map switches,
                                                 LinearLayout monitorItems,
                                                 MaterialTextView statusView) {
        DisplaySettingsStore settingsProvider = DisplaySettingsStore.INSTANCE;
        DisplaySettings settings = DisplaySettingsStore.load(activity);
        // Keeps the listeners from writing the values back while they are applied
        flag.enabled = true;
        slider.setValue((float) settings.itemsPerRow);
        peakSwitch.setChecked(settings.peakRelative);
        gpuPeakSwitch.setChecked(settings.gpuPeakRelative);
        captureSwitch.setChecked(settings.showInCapture);
        // The order is applied before visibility; the loop below sets checked states on the same
        // switch objects wherever they now sit.
        MainActivity.arrangeSwitches(monitorItems, switches, settings.itemOrder);
        for (Map.Entry entry : (Set<Map.Entry>) switches.entrySet()) {
            DisplayItem item = (DisplayItem) entry.getKey();
            MaterialSwitch sw = (MaterialSwitch) entry.getValue();
            sw.setChecked(settings.isVisible(item));
        }
        // The flag is lowered only after every widget is set, so each handler fired by the calls
        // above saw it raised.
        flag.enabled = false;
        // Guard status is refreshed after the flag is lowered; it touches only the status text.
        MainActivity.refreshGuardStatus(activity, statusView);
        return Unit.INSTANCE;
    }

    private static final WindowInsetsCompat applyLayoutInsets(LinearLayout column, int padding, float density,
                                                        View view, WindowInsetsCompat windowInsets) {
        // Insets for the given type mask are read once and split between the outer view and the
        // column.
        Insets systemBars = windowInsets.getInsets(647);
        // The outer view takes left, top and right insets as padding with zero at the bottom; the
        // bottom inset goes into the column's bottom padding instead.
        view.setPadding(systemBars.left, systemBars.top, systemBars.right, 0);
        // Example: density 2.0 and a 48 px bottom inset give 40 px top padding and 64 + 48 = 112
        // px bottom padding; the side padding comes precomputed from onCreate.
        column.setPaddingRelative(padding, MainActivity.dp(density, 20), padding, MainActivity.dp(density, 32) + systemBars.bottom);
        return windowInsets;
    }

    private static final void refreshGuardStatus(MainActivity activity, MaterialTextView statusView) {
        Bundle state = CrashGuard.INSTANCE.getGuardState(activity);
        // A missing key yields null, which is replaced with an empty list so the empty check below
        // covers both cases.
        List list = state.getStringArrayList("guard_blocked_hosts");
        if (list == null) {
            list = EmptyList.INSTANCE;
        }
        List hosts = list;
        if (hosts.isEmpty()) {
            statusView.setText(R.string.crash_guard_normal);
            return;
        }
        // Each host is passed through LabelMapper and joined with ", ", and the result fills the
        // blocked-status template.
        statusView.setText(activity.getString(R.string.crash_guard_blocked,
                CollectionUtils.join(hosts, ", ", new DexKitFilter((byte) 7), 30)));
    }

    /**
     * Applies the color theme, lays out the page for its width and font scale, seeds every control
     * from one settings load, then wires listeners; most switches are set before their listener is
     * attached, so seeding writes nothing back.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate so the theme is in place when views are created; the style id
        // at index 0 of ThemeAttrs.attrs is applied to the activity theme and, if a decor view
        // already exists, to its context's theme too.
        if (DynamicColorSupport.isDynamicColorEnabled(this)) {
            int[] iArray = ThemeAttrs.attrs;
            int n = ThemeConstants.THEME_CONSTANT;
            TypedArray typedArray = this.obtainStyledAttributes(ThemeAttrs.attrs);
            // getResourceId returns the default 0 when the attribute is unset; recycle releases
            // the array right after the read.
            n = typedArray.getResourceId(0, 0);
            typedArray.recycle();
            this.getTheme().applyStyle(n, true);
            Window window = this.getWindow();
            Resources.Theme theme = null;
            if (window != null) {
                View decorView = window.peekDecorView();
                if (decorView != null) {
                    Context context = decorView.getContext();
                    if (context != null) {
                        theme = context.getTheme();
                    }
                }
            }
            if (theme != null) {
                theme.applyStyle(n, true);
            }
        }
        super.onCreate(savedInstanceState);
        // Every findViewById below depends on the activity_main layout set here.
        this.setContentView(R.layout.activity_main);
        MaterialSwitch materialYouSwitch = (MaterialSwitch) this.findViewById(R.id.material_you_switch);
        int[] iArray = ThemeAttrs.attrs;
        int n = ThemeConstants.THEME_CONSTANT;
        boolean dynamicAvailable = true;
        materialYouSwitch.setEnabled(dynamicAvailable);
        // The listener is attached only afterwards, so this setChecked call does not reach it.
        materialYouSwitch.setChecked(DynamicColorSupport.isDynamicColorEnabled(this));
        if (!materialYouSwitch.isEnabled()) {
            TextView materialYouDescription = (TextView) this.findViewById(R.id.material_you_description);
            materialYouDescription.setText(R.string.material_you_unavailable);
        }
        CheckedChangeListener materialYouListener = new CheckedChangeListener((byte) 0);
        materialYouListener.target = this;
        VarHandle.storeStoreFence();
        materialYouSwitch.setOnCheckedChangeListener(materialYouListener);
        View licenseDocuments = this.findViewById(R.id.license_documents);
        ClickListener clickListener = new ClickListener((byte) 0);
        clickListener.activity = this;
        VarHandle.storeStoreFence();
        licenseDocuments.setOnClickListener(clickListener);
        // uiMode & 48 keeps the night-mode bits; unless they equal night-yes (32), light system
        // bar icons are requested, so an undefined mode counts as light.
        boolean lightStatusBars = (this.getResources().getConfiguration().uiMode & 48) != 32;
        WindowInsetsControllerCompat windowHost = new WindowInsetsControllerCompat(this.getWindow(), this.getWindow().getDecorView());
        windowHost.setAppearanceLightStatusBars(lightStatusBars);
        windowHost.setAppearanceLightNavigationBars(lightStatusBars);
        float density = this.getResources().getDisplayMetrics().density;
        Configuration configuration = this.getResources().getConfiguration();
        int screenWidthDp = configuration.screenWidthDp;
        // Screens 560dp or wider use a 960dp content width, others 640dp; side padding centers
        // that width with a 20dp floor: 1200dp gives (1200 - 960) / 2 = 120dp, while 800dp gives
        // -80, so 20dp applies.
        boolean widthLayout = screenWidthDp >= 560 ? true : false;
        int displayWidthDp = widthLayout ? 960 : 640;
        int horizontalPadding = MainActivity.dp(density, Math.max(20, (screenWidthDp - displayWidthDp) / 2));
        LinearLayout column = (LinearLayout) this.findViewById(R.id.content_column);
        View settingsScreen = this.findViewById(R.id.settings_screen);
        // Carries the column, pixel side padding and density that the inset handler applies on
        // each insets pass.
        LayoutInsetsListener insetsListener = new LayoutInsetsListener();
        insetsListener.column = column;
        insetsListener.horizontalPadding = horizontalPadding;
        insetsListener.density = density;
        VarHandle.storeStoreFence();
        ViewCompat.setOnApplyWindowInsetsListener(settingsScreen, insetsListener);
        // In the wide layout the two section columns sit side by side (orientation 0 is
        // horizontal) with width 0 and weight 1 each, splitting the row equally; their 12dp end
        // and start margins leave a 24dp gap.
        if (widthLayout) {
            LinearLayout column2 = (LinearLayout) this.findViewById(R.id.section_columns);
            column2.setOrientation(LinearLayout.HORIZONTAL);
            View primaryColumn = this.findViewById(R.id.section_column_primary);
            LinearLayout.LayoutParams primaryParams = new LinearLayout.LayoutParams(0, -2, 1.0f);
            primaryParams.setMarginEnd(MainActivity.dp(density, 12));
            primaryColumn.setLayoutParams(primaryParams);
            View secondaryColumn = this.findViewById(R.id.section_column_secondary);
            LinearLayout.LayoutParams secondaryParams = new LinearLayout.LayoutParams(0, -2, 1.0f);
            secondaryParams.setMarginStart(MainActivity.dp(density, 12));
            secondaryColumn.setLayoutParams(secondaryParams);
        }
        // A font scale of 1.3 or more, or a screen under 340dp, stacks the quick action buttons
        // vertically (orientation 1), each at full width (-1 is MATCH_PARENT, -2 WRAP_CONTENT).
        boolean stackQuickActions = configuration.fontScale >= 1.3f || configuration.screenWidthDp < 340;
        if (stackQuickActions) {
            LinearLayout actions = (LinearLayout) this.findViewById(R.id.quick_actions);
            actions.setOrientation(LinearLayout.VERTICAL);
            this.findViewById(R.id.gpu_performance_button).setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            this.findViewById(R.id.reload_game_booster).setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        MaterialButton gpuPerformanceButton = (MaterialButton) this.findViewById(R.id.gpu_performance_button);
        ThermalSessionManager thermalSessionManager = ThermalSessionManager.instance;
        boolean gpuPerformanceSupported = ThermalSessionManager.isAndroid17OrLater();
        // Without support the button is GONE, taking no space in the actions row, and gets no
        // click handler.
        if (gpuPerformanceSupported) {
            clickListener = new ClickListener((byte) 2);
            clickListener.activity = this;
            VarHandle.storeStoreFence();
            gpuPerformanceButton.setOnClickListener(clickListener);
        } else {
            gpuPerformanceButton.setVisibility(View.GONE);
        }
        DisplaySettingsStore settingsProvider = DisplaySettingsStore.INSTANCE;
        // Loaded once to seed the widgets; onResume reloads through refreshSettings.
        DisplaySettings initialSettings = DisplaySettingsStore.load(this);
        int initialItemsPerRow = initialSettings.itemsPerRow;
        // One flag instance is shared by the capture, item and both peak listeners and by the
        // refresh callback; in this code it is raised only inside applySettingsState.
        SerializableFlag suppressStateUpdates = new SerializableFlag();
        MaterialSwitch captureSwitch = (MaterialSwitch) this.findViewById(R.id.show_in_capture);
        captureSwitch.setChecked(initialSettings.showInCapture);
        CaptureToggleListener captureListener = new CaptureToggleListener();
        captureListener.flag = suppressStateUpdates;
        captureListener.activity = this;
        VarHandle.storeStoreFence();
        captureSwitch.setOnCheckedChangeListener(captureListener);
        MaterialTextView itemsPerRowValue = (MaterialTextView) this.findViewById(R.id.items_per_row_value);
        Slider itemsPerRowSlider = (Slider) this.findViewById(R.id.items_per_row);
        // Range is 1 to N, where N is the number of DisplayItem values, with step 1; with five
        // items the slider offers 1 through 5. The range is set before the value so the value
        // falls inside it.
        itemsPerRowSlider.setValueFrom(1.0f);
        EnumEntryList items = DisplayItem.ENTRIES;
        itemsPerRowSlider.setValueTo((float) items.values.length);
        itemsPerRowSlider.setStepSize(1.0f);
        itemsPerRowSlider.setValue((float) initialItemsPerRow);
        // The label is set here because the listener is attached after setValue and does not run
        // for it.
        itemsPerRowValue.setText(this.getString(R.string.monitor_items_per_row_value, new Object[]{initialItemsPerRow}));
        ItemsPerRowListener itemsPerRowListener = new ItemsPerRowListener();
        itemsPerRowListener.label = itemsPerRowValue;
        itemsPerRowListener.activity = this;
        VarHandle.storeStoreFence();
        itemsPerRowSlider.addOnChangeListener(itemsPerRowListener);
        LinearLayout monitorItemsLayout = (LinearLayout) this.findViewById(R.id.monitor_items);
        // Capacity is sized for the item count with a floor of 16; the LinkedHashMap keeps
        // insertion order, which follows DisplayItem.ITEMS, not the saved order.
        int mapCapacity = MapUtils.mapCapacity(CollectionHelper.sizeOf(items));
        LinkedHashMap map = new LinkedHashMap(mapCapacity < 16 ? 16 : mapCapacity);
        ArrayIterator itemIterator = new ArrayIterator(items.values);
        while (itemIterator.hasNext()) {
            Object next = itemIterator.next();
            DisplayItem item = (DisplayItem) next;
            // Inflated without attaching, so the switches are not yet children; with an empty
            // layout getChildAt(0) is null, the first check in arrangeSwitches fails, and switches
            // are added in saved order.
            View itemSwitchView = this.getLayoutInflater().inflate(R.layout.monitor_item_switch, (ViewGroup) monitorItemsLayout, false);
            MaterialSwitch itemSwitch = (MaterialSwitch) itemSwitchView;
            itemSwitch.setText(item.label);
            itemSwitch.setChecked(initialSettings.isVisible(item));
            ToggleListener itemListener = new ToggleListener((byte) 2);
            itemListener.flag = suppressStateUpdates;
            itemListener.activity = this;
            itemListener.target = item;
            VarHandle.storeStoreFence();
            itemSwitch.setOnCheckedChangeListener(itemListener);
            // Keyed by item so later reorders and refreshes reuse this exact view.
            map.put(next, itemSwitch);
        }
        MainActivity.arrangeSwitches(monitorItemsLayout, map, initialSettings.itemOrder);
        View reorderButtonView = this.findViewById(R.id.reorder_monitor_items);
        // Gets the layout and switch map so a confirmed order can move these views.
        ReorderClickListener reorderListener = new ReorderClickListener((byte) 1);
        reorderListener.activity = this;
        reorderListener.layout = monitorItemsLayout;
        reorderListener.switches = map;
        VarHandle.storeStoreFence();
        reorderButtonView.setOnClickListener(reorderListener);
        MaterialTextView modeText = (MaterialTextView) this.findViewById(R.id.mode);
        MaterialSwitch peakSwitch = (MaterialSwitch) this.findViewById(R.id.peak_relative);
        peakSwitch.setChecked(initialSettings.peakRelative);
        // The mode label follows the switch state right after it is set from storage.
        MainActivity.showMode(modeText, peakSwitch.isChecked());
        ToggleListener peakListener = new ToggleListener((byte) 0);
        peakListener.flag = suppressStateUpdates;
        peakListener.activity = this;
        peakListener.target = modeText;
        VarHandle.storeStoreFence();
        peakSwitch.setOnCheckedChangeListener(peakListener);
        MaterialTextView gpuModeText = (MaterialTextView) this.findViewById(R.id.gpu_mode);
        MaterialSwitch gpuPeakSwitch = (MaterialSwitch) this.findViewById(R.id.gpu_peak_relative);
        gpuPeakSwitch.setChecked(initialSettings.gpuPeakRelative);
        MainActivity.showGpuMode(gpuModeText, gpuPeakSwitch.isChecked());
        ToggleListener gpuPeakListener = new ToggleListener((byte) 1);
        gpuPeakListener.flag = suppressStateUpdates;
        gpuPeakListener.activity = this;
        gpuPeakListener.target = gpuModeText;
        VarHandle.storeStoreFence();
        gpuPeakSwitch.setOnCheckedChangeListener(gpuPeakListener);
        MaterialTextView crashGuardStatus = (MaterialTextView) this.findViewById(R.id.crash_guard_status);
        View crashGuardReset = this.findViewById(R.id.crash_guard_reset);
        // Shows the guard status once at start; the reset row replaces it with the reset text.
        MainActivity.refreshGuardStatus(this, crashGuardStatus);
        RowClickListener resetListener = new RowClickListener((byte) 1);
        resetListener.activity = this;
        resetListener.statusView = crashGuardStatus;
        VarHandle.storeStoreFence();
        crashGuardReset.setOnClickListener(resetListener);
        // Captures every widget applySettingsState touches, in the same roles; it is stored last,
        // once every view it refers to exists.
        RefreshCallback refreshCallback = new RefreshCallback();
        refreshCallback.activity = this;
        refreshCallback.flag = suppressStateUpdates;
        refreshCallback.slider = itemsPerRowSlider;
        refreshCallback.peakSwitch = peakSwitch;
        refreshCallback.gpuPeakSwitch = gpuPeakSwitch;
        refreshCallback.captureSwitch = captureSwitch;
        refreshCallback.switches = map;
        refreshCallback.layout = monitorItemsLayout;
        refreshCallback.statusView = crashGuardStatus;
        VarHandle.storeStoreFence();
        this.refreshSettings = refreshCallback;
        MaterialButton reloadGameBoosterButton = (MaterialButton) this.findViewById(R.id.reload_game_booster);
        MaterialTextView reloadStatusText = (MaterialTextView) this.findViewById(R.id.reload_status);
        // The status holder receives this activity and an observer wrapping MonitorCallback, which
        // carries the reload button and status text.
        MutableLiveData statusLiveData = ReloadState.sharedState;
        MonitorCallback statusCallback = new MonitorCallback((byte) 2);
        statusCallback.first = reloadGameBoosterButton;
        statusCallback.second = reloadStatusText;
        VarHandle.storeStoreFence();
        ReloadObserver statusObserver = new ReloadObserver();
        statusObserver.onChanged = statusCallback;
        VarHandle.storeStoreFence();
        statusLiveData.observe(this, statusObserver);
        // The reload click listener is attached last, after the status observer.
        ClickListener reloadListener = new ClickListener((byte) 1);
        reloadListener.activity = this;
        VarHandle.storeStoreFence();
        reloadGameBoosterButton.setOnClickListener(reloadListener);
    }

    /**
     * Each resume, including the first after onCreate, re-reads stored settings into the widgets;
     * the null check skips the refresh when refreshSettings has not been assigned.
     */
    @Override
    public void onResume() {
        super.onResume();
        Action action = this.refreshSettings;
        if (action != null) {
            action.run();
        }
    }
}
