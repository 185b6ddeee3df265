/*
 * Builds a vertical settings panel of switches, status lines and a radio group for GPU, CPU and
 * NPU clock limits and a GMU target mode, and keeps it in step with a Bundle of state. The state
 * comes from ThermalSessionManager.fetchBundle in loadSettings or from the update_gpu_performance
 * provider call in pushSettings. Both paths end in applyState, which receives null on any failure
 * and then shows unavailable texts and disables the controls. The updating flag is raised while
 * applyState rewrites the widgets. Attaching to a window registers the content observer, loads
 * state and starts a background HandlerThread running MonitorTask, and detaching undoes these
 * steps.
 */
package app.core;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;

import com.google.android.material.materialswitch.MaterialSwitch;

import java.util.LinkedHashMap;
import java.util.List;

import net.renvezo.galaxygamemonitor.R;

// GPU 設定画面の UI。各設定項目の表示とバインドを担当する。
public final class GpuSettingsView extends LinearLayout {
    /**
     * Main-looper handler passed to settingsObserver; onDetachedFromWindow removes pending
     * refreshTask runs from it.
     */
    public final Handler mainHandler;
    public final DeferredTask refreshTask;
    public final Resources resources;
    /**
     * When true, plain platform Switch and RadioButton widgets are built instead of MaterialSwitch
     * and StyledRadioButton, and applyState treats a game as active whatever game_active says.
     */
    public final boolean legacyWidgets;
    public final CompoundButton gpuMaxBypassSwitch;
    public final TextView gpuMaxStatusView;
    public final CompoundButton gpuThermalSwitch;
    public final TextView gpuDisconnectedView;
    /**
     * Starts GONE and is shown by applyState only when sdhms_cleanup maps to one of three
     * ProcessStatus values.
     */
    public final TextView cleanupStatusView;
    public final TextView gosGpuCeilingView;
    public final TextView sdhmsGpuCeilingView;
    public final TextView gpuThermalNoteView;
    public final CompoundButton cpuMaxBypassSwitch;
    public final TextView cpuMaxStatusView;
    public final CompoundButton cpuThermalSwitch;
    public final TextView gosCpuCeilingView;
    public final TextView sdhmsCpuCeilingView;
    public final TextView cpuThermalStatusView;
    public final CompoundButton npuMaxBypassSwitch;
    public final TextView npuMaxStatusView;
    public final CompoundButton npuThermalSwitch;
    public final TextView gosNpuCeilingView;
    public final TextView sdhmsNpuCeilingView;
    public final TextView npuStatusView;
    public final TextView gmuEffectiveView;
    public final RadioGroup targetModeGroup;
    public final TextView gmuStatusView;
    /**
     * Holds one button per GmuMode in enum order; applyState looks up the button to check here by
     * mode, so every mode must have an entry.
     */
    public final LinkedHashMap<GmuMode, RadioButton> radioButtonsByMode;
    public final SettingsObserver settingsObserver;
    /**
     * Stays true for the whole of applyState, including the setChecked and check calls that fire
     * the listeners attached in the constructor.
     */
    public boolean updating;
    /**
     * Cleared on detach, together with removing refreshTask from mainHandler.
     */
    public boolean refreshing;
    /**
     * Fallback for the effective-FPS line when the last state gave no positive gmu_effective_fps.
     */
    public Integer lastFps;
    /**
     * Holds the positive gmu_effective_fps from the last state, or null when the state had none,
     * reported zero or below, or was itself null.
     */
    public Integer effectiveFps;
    /**
     * Records whether registerContentObserver succeeded, so detach only unregisters an observer
     * that was actually registered.
     */
    public boolean observerRegistered;
    /**
     * Background thread started on attach; it is null before the first attach and after each
     * detach.
     */
    public HandlerThread workerThread;

    /**
     * Only bit 4 of flags is read, and it becomes hasMonitorService: flags 6 gives true and flags
     * 3 gives false. Material widgets are always used through this constructor.
     */
    public GpuSettingsView(Context context, Resources resources, int flags) {
        this(context, resources, (flags & 4) != 0, false);
    }

    /**
     * Creates every widget first, then adds them in display order under their headings, and
     * attaches listeners last, so building the layout fires no listener callbacks.
     */
    public GpuSettingsView(Context context, Resources resources, boolean hasMonitorService, boolean legacyWidgets) {
        super(context);
        this.resources = resources;
        this.legacyWidgets = legacyWidgets;
        this.gpuMaxBypassSwitch = createSwitch(R.string.gos_gpu_max_bypass);
        this.gpuMaxStatusView = createTextView();
        this.gpuThermalSwitch = createSwitch(R.string.sdhms_gpu_thermal);
        this.gpuDisconnectedView = createTextView();
        TextView textView = createTextView();
        // GONE (8), so an empty cleanup line takes no space until applyState has a status to show.
        textView.setVisibility(View.GONE);
        this.cleanupStatusView = textView;
        this.gosGpuCeilingView = createTextView();
        this.sdhmsGpuCeilingView = createTextView();
        this.gpuThermalNoteView = createTextView();
        this.cpuMaxBypassSwitch = createSwitch(R.string.gos_cpu_max_bypass);
        this.cpuMaxStatusView = createTextView();
        this.cpuThermalSwitch = createSwitch(R.string.sdhms_cpu_thermal);
        this.gosCpuCeilingView = createTextView();
        this.sdhmsCpuCeilingView = createTextView();
        this.cpuThermalStatusView = createTextView();
        this.npuMaxBypassSwitch = createSwitch(R.string.gos_npu_max_bypass);
        this.npuMaxStatusView = createTextView();
        this.npuThermalSwitch = createSwitch(R.string.sdhms_npu_thermal);
        this.gosNpuCeilingView = createTextView();
        this.sdhmsNpuCeilingView = createTextView();
        this.npuStatusView = createTextView();
        this.gmuEffectiveView = createTextView();
        RadioGroup targetModeGroup = new RadioGroup(context);
        // Orientation 1 is vertical, so the mode buttons stack.
        targetModeGroup.setOrientation(LinearLayout.VERTICAL);
        this.targetModeGroup = targetModeGroup;
        this.gmuStatusView = createTextView();
        EnumEntryList modes = GmuMode.entries;
        int capacity = MapUtils.mapCapacity(CollectionHelper.sizeOf(modes));
        // The capacity is derived from the number of entries but never drops below 16.
        LinkedHashMap<GmuMode, RadioButton> radioButtons = new LinkedHashMap<>(capacity < 16 ? 16 : capacity);
        EntryIterator modeIterator = new EntryIterator(modes);
        // Iterates GmuMode.entries in declared order, so the buttons appear, and the map keys
        // iterate, in that same order.
        while (modeIterator.hasNext()) {
            GmuMode mode = (GmuMode) modeIterator.next();
            RadioButton rb;
            if (legacyWidgets) {
                rb = new RadioButton(context);
            } else {
                rb = new StyledRadioButton(context, null);
            }
            // A generated id is needed because applyState selects a button through
            // RadioGroup.check, which works by id.
            rb.setId(View.generateViewId());
            rb.setText(this.resources.getString(mode.labelRes));
            rb.setMinHeight(dp(48));
            // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
            this.targetModeGroup.addView(rb, new RadioGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            radioButtons.put(mode, rb);
        }
        this.radioButtonsByMode = radioButtons;
        this.mainHandler = new Handler(Looper.getMainLooper());
        // DeferredTask receives this view as its owner; the only use of it shown here is its
        // removal from mainHandler on detach.
        DeferredTask refreshTask = new DeferredTask((byte) 9);
        refreshTask.owner = this;
        this.refreshTask = refreshTask;
        this.settingsObserver = new SettingsObserver(this, this.mainHandler, (byte) 3);
        setOrientation(LinearLayout.VERTICAL);
        // Only this constructor argument decides whether the top performance heading appears; the
        // four section headings are always added.
        if (hasMonitorService) {
            addHeading(R.string.gpu_performance_heading);
        }
        addHeading(R.string.gpu_clock_limits_heading);
        addView(this.gpuMaxBypassSwitch);
        addView(this.gpuMaxStatusView);
        addView(this.gpuThermalSwitch);
        addView(this.gpuDisconnectedView);
        addView(this.cleanupStatusView);
        addView(this.gosGpuCeilingView);
        addView(this.sdhmsGpuCeilingView);
        addView(this.gpuThermalNoteView);
        addHeading(R.string.cpu_clock_limits_heading);
        addView(this.cpuMaxBypassSwitch);
        addView(this.cpuMaxStatusView);
        addView(this.cpuThermalSwitch);
        addView(this.gosCpuCeilingView);
        addView(this.sdhmsCpuCeilingView);
        addView(this.cpuThermalStatusView);
        addHeading(R.string.npu_state_limits_heading);
        addView(this.npuMaxBypassSwitch);
        addView(this.npuMaxStatusView);
        addView(this.npuThermalSwitch);
        addView(this.gosNpuCeilingView);
        addView(this.sdhmsNpuCeilingView);
        addView(this.npuStatusView);
        addHeading(R.string.gmu_target);
        addView(this.gmuEffectiveView);
        addView(this.targetModeGroup);
        addView(this.gmuStatusView);
        // Each switch gets its own listener, told apart by the byte codes 0 to 5 in the order GPU
        // max, GPU thermal, CPU max, CPU thermal, NPU max, NPU thermal.
        SwitchCheckedListener gpuMaxBypassListener = new SwitchCheckedListener((byte) 0);
        gpuMaxBypassListener.owner = this;
        this.gpuMaxBypassSwitch.setOnCheckedChangeListener(gpuMaxBypassListener);
        SwitchCheckedListener gpuThermalListener = new SwitchCheckedListener((byte) 1);
        gpuThermalListener.owner = this;
        this.gpuThermalSwitch.setOnCheckedChangeListener(gpuThermalListener);
        SwitchCheckedListener cpuMaxBypassListener = new SwitchCheckedListener((byte) 2);
        cpuMaxBypassListener.owner = this;
        this.cpuMaxBypassSwitch.setOnCheckedChangeListener(cpuMaxBypassListener);
        SwitchCheckedListener cpuThermalListener = new SwitchCheckedListener((byte) 3);
        cpuThermalListener.owner = this;
        this.cpuThermalSwitch.setOnCheckedChangeListener(cpuThermalListener);
        SwitchCheckedListener npuMaxBypassListener = new SwitchCheckedListener((byte) 4);
        npuMaxBypassListener.owner = this;
        this.npuMaxBypassSwitch.setOnCheckedChangeListener(npuMaxBypassListener);
        SwitchCheckedListener npuThermalListener = new SwitchCheckedListener((byte) 5);
        npuThermalListener.owner = this;
        this.npuThermalSwitch.setOnCheckedChangeListener(npuThermalListener);
        ModeChangeListener modeChangeListener = new ModeChangeListener();
        modeChangeListener.owner = this;
        this.targetModeGroup.setOnCheckedChangeListener(modeChangeListener);
    }

    /**
     * Chooses Switch or MaterialSwitch by legacyWidgets. Both are CompoundButtons, so callers
     * treat them alike. The label is read from the resources passed to the constructor, not from
     * getResources().
     */
    public final CompoundButton createSwitch(int textId) {
        CompoundButton sw;
        if (legacyWidgets) {
            sw = new Switch(getContext());
        } else {
            sw = new MaterialSwitch(getContext());
        }
        sw.setText(resources.getString(textId));
        sw.setMinHeight(dp(48));
        return sw;
    }

    /**
     * Builds 14 sp body text with 3 dp of relative padding above and below.
     */
    public final TextView createTextView() {
        TextView view = new TextView(getContext());
        view.setTextSize(14.0f);
        view.setPaddingRelative(0, dp(3), 0, dp(3));
        return view;
    }

    /**
     * Converts dp to pixels, rounding half up by adding 0.5 before truncating. At density 2.75, 3
     * dp gives 8.25 + 0.5 = 8.75, which becomes 8, and 48 dp gives exactly 132.
     */
    public final int dp(int value) {
        float density = getResources().getDisplayMetrics().density;
        return (int) ((((float) value) * density) + 0.5f);
    }

    public final void addHeading(int textId) {
        TextView tv = new TextView(getContext());
        tv.setText(resources.getString(textId));
        tv.setTextSize(16.0f);
        tv.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
        tv.setAccessibilityHeading(true);
        TypedValue typedValue = new TypedValue();
        // colorAccent is applied only when it resolves to a colour integer (types 28 to 31,
        // TYPE_FIRST_COLOR_INT to TYPE_LAST_COLOR_INT); an unresolved attribute or any other type
        // leaves the default text colour.
        if (tv.getContext().getTheme().resolveAttribute(android.R.attr.colorAccent, typedValue, true)) {
            int it = typedValue.type;
            if (28 <= it && it < 32) {
                tv.setTextColor(typedValue.data);
            }
        }
        // 16 dp above separates the sections, and 4 dp below keeps the heading close to its items.
        tv.setPaddingRelative(0, dp(16), 0, dp(4));
        addView(tv, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Any Throwable from fetchBundle becomes a Failure and then applyState(null), so the panel
     * shows its unavailable texts instead of crashing. refreshLiveState is passed through
     * unchanged, and onAttachedToWindow calls this with true.
     */
    public final void loadSettings(boolean refreshLiveState) {
        Object result;
        try {
            ThermalSessionManager manager = ThermalSessionManager.instance;
            Context context = getContext();
            result = ThermalSessionManager.fetchBundle(context, refreshLiveState);
        } catch (Throwable th) {
            result = ErrorWrapper.createFailure(th);
        }
        applyState((Bundle) (result instanceof Failure ? null : result));
    }

    public final void applyState(Bundle state) {
        this.updating = true;
        // The max-bypass switches and the mode buttons are enabled just when a state exists, so a
        // null state disables every control.
        boolean isAvailable = state != null;
        this.gpuMaxBypassSwitch.setEnabled(isAvailable);
        this.cpuMaxBypassSwitch.setEnabled(isAvailable);
        this.npuMaxBypassSwitch.setEnabled(isAvailable);
        // These three flags come from the bypass_gos_*_max keys. They check the max-bypass
        // switches and also enable the matching thermal switch, so a thermal switch can only be
        // toggled while its bypass is on.
        boolean isSdhmsGpuThermal = state != null && state.getBoolean("bypass_gos_gpu_max");
        boolean isSdhmsCpuThermal = state != null && state.getBoolean("bypass_gos_cpu_max");
        boolean isSdhmsNpuThermal = state != null && state.getBoolean("bypass_gos_npu_max");
        boolean isSdhmsConnected = state != null && state.getBoolean("sdhms_connected");
        this.gpuThermalSwitch.setEnabled(isSdhmsGpuThermal);
        this.cpuThermalSwitch.setEnabled(isSdhmsCpuThermal);
        this.npuThermalSwitch.setEnabled(isSdhmsNpuThermal);
        // SDHMS ceilings use -1 as the missing-key default, so an absent value reads as
        // unavailable, while 0 means connected with no request. For example, connected with 900
        // shows the requested text with 900, connected with 0 shows the no-request text, and
        // disconnected always shows the unavailable text.
        this.sdhmsGpuCeilingView.setText(formatSdhmsCeiling(isSdhmsConnected, state == null ? null : Integer.valueOf(state.getInt("sdhms_max_mhz", -1)), R.string.sdhms_ceiling_requested, R.string.sdhms_ceiling_no_request, R.string.sdhms_ceiling_unavailable));
        this.sdhmsCpuCeilingView.setText(formatSdhmsCeiling(isSdhmsConnected, state == null ? null : Integer.valueOf(state.getInt("sdhms_cpu_max_mhz", -1)), R.string.sdhms_cpu_ceiling_requested, R.string.sdhms_cpu_ceiling_no_request, R.string.sdhms_cpu_ceiling_unavailable));
        Integer npuCeiling = state == null ? null : Integer.valueOf(state.getInt("sdhms_npu_max_state", -1));
        // Uses the same three-way rule as formatSdhmsCeiling, applied to an NPU state count
        // instead of MHz.
        this.sdhmsNpuCeilingView.setText(isSdhmsConnected && npuCeiling != null && npuCeiling.intValue() > 0 ? this.resources.getString(R.string.sdhms_npu_ceiling_requested, npuCeiling) : isSdhmsConnected && npuCeiling != null && npuCeiling.intValue() == 0 ? this.resources.getString(R.string.sdhms_npu_ceiling_no_request) : this.resources.getString(R.string.sdhms_npu_ceiling_unavailable));
        // sdhms_cleanup is an index into ProcessStatus.entries; the -1 default or any out-of-range
        // index yields null through elementAtOrNull.
        ProcessStatus cleanupResult = state == null ? null : (ProcessStatus) ArrayUtils.getOrNull(ProcessStatus.values(), state.getInt("sdhms_cleanup", -1));
        Number cleanupStatus = (Number) null;
        // Only three statuses have text; any other status leaves cleanupStatus null, which also
        // hides the view below.
        if (cleanupResult != null) {
            switch (cleanupResult) {
                case CLEARED:
                    cleanupStatus = Integer.valueOf(R.string.sdhms_cleanup_cleared);
                    break;
                case ROOT_REQUIRED:
                    cleanupStatus = Integer.valueOf(R.string.sdhms_cleanup_root_required);
                    break;
                case FAILED:
                    cleanupStatus = Integer.valueOf(R.string.sdhms_cleanup_failed);
                    break;
                default:
                    break;
            }
        }
        String cleanupText = cleanupStatus != null ? this.resources.getString(cleanupStatus.intValue()) : null;
        if (cleanupText == null) {
            cleanupText = "";
        }
        this.cleanupStatusView.setText(cleanupText);
        TextView cleanupView = this.cleanupStatusView;
        cleanupView.setVisibility(cleanupStatus == null ? 8 : 0);
        for (RadioButton button : this.radioButtonsByMode.values()) {
            button.setEnabled(isAvailable);
        }
        // With no state, every status line is blanked or set to an unavailable text, and
        // effectiveFps is dropped so that updateEffectiveFps falls back to lastFps.
        if (state == null) {
            this.gpuMaxStatusView.setText(this.resources.getString(R.string.monitor_settings_unavailable));
            this.cpuMaxStatusView.setText("");
            this.npuMaxStatusView.setText("");
            this.gpuDisconnectedView.setText("");
            this.gosGpuCeilingView.setText(this.resources.getString(R.string.gos_ceiling_unavailable));
            this.gosCpuCeilingView.setText(this.resources.getString(R.string.gos_cpu_ceiling_unavailable));
            this.gosNpuCeilingView.setText(this.resources.getString(R.string.gos_npu_ceiling_unavailable));
            this.gmuStatusView.setText("");
            this.effectiveFps = null;
        } else {
            // From here on, isAvailable is reused to mean a game is running: it is forced true
            // with legacy widgets and otherwise taken from game_active. The controls above were
            // already enabled using its earlier meaning.
            if (this.legacyWidgets || state.getBoolean("game_active")) {
                isAvailable = true;
            } else {
                isAvailable = false;
            }
            // GOS ceilings rely on getInt's default of 0, so a missing key counts as no ceiling. A
            // positive value is shown even when gos_connected is false; otherwise the connection
            // state picks the no-request or the unavailable text.
            this.gosGpuCeilingView.setText(formatGosCeiling(state.getBoolean("gos_connected"), state.getInt("gos_max_mhz"), R.string.gos_ceiling_requested, R.string.gos_ceiling_no_request, R.string.gos_ceiling_unavailable));
            this.gosCpuCeilingView.setText(formatGosCeiling(state.getBoolean("gos_connected"), state.getInt("gos_cpu_max_mhz"), R.string.gos_cpu_ceiling_requested, R.string.gos_cpu_ceiling_no_request, R.string.gos_cpu_ceiling_unavailable));
            int npuState = state.getInt("gos_npu_max_state");
            this.gosNpuCeilingView.setText(npuState > 0 ? this.resources.getString(R.string.gos_npu_ceiling_requested, Integer.valueOf(npuState)) : state.getBoolean("gos_connected") ? this.resources.getString(R.string.gos_npu_ceiling_no_request) : this.resources.getString(R.string.gos_npu_ceiling_unavailable));
            // setChecked fires the checked-change listeners while updating is still true.
            this.gpuMaxBypassSwitch.setChecked(isSdhmsGpuThermal);
            this.gpuThermalSwitch.setChecked(state.getBoolean("keep_sdhms_gpu_thermal"));
            this.cpuMaxBypassSwitch.setChecked(isSdhmsCpuThermal);
            this.cpuThermalSwitch.setChecked(state.getBoolean("keep_sdhms_cpu_thermal"));
            this.npuMaxBypassSwitch.setChecked(isSdhmsNpuThermal);
            this.npuThermalSwitch.setChecked(state.getBoolean("keep_sdhms_npu_thermal"));
            // The disconnected warning appears when any thermal switch is on and SDHMS is not
            // connected. It reads the switches that were just set, so it must come after those
            // setChecked calls.
            String gpuDisconnectedText = (this.gpuThermalSwitch.isChecked() || this.cpuThermalSwitch.isChecked() || this.npuThermalSwitch.isChecked()) && !isSdhmsConnected ? this.resources.getString(R.string.sdhms_gpu_disconnected) : "";
            this.gpuDisconnectedView.setText(gpuDisconnectedText);
            String status = buildMaxStatus(isSdhmsGpuThermal, state.getBoolean("gos_connected"), state.getBoolean("gos_gpu_max_matched"), isAvailable, R.string.gos_gpu_max_waiting);
            this.gpuMaxStatusView.setText(status);
            String cpuMaxStatus = buildMaxStatus(isSdhmsCpuThermal, state.getBoolean("gos_connected"), state.getBoolean("gos_cpu_max_matched"), isAvailable, R.string.gos_cpu_max_waiting);
            this.cpuMaxStatusView.setText(cpuMaxStatus);
            String npuMaxStatus = buildMaxStatus(isSdhmsNpuThermal, state.getBoolean("gos_connected"), state.getBoolean("gos_npu_max_matched"), isAvailable, R.string.gos_npu_max_waiting);
            this.npuMaxStatusView.setText(npuMaxStatus);
            EnumEntryList modes = GmuMode.entries;
            int i = state.getInt("gmu_target_mode");
            // An out-of-range gmu_target_mode falls back to SYSTEM, while a missing key reads as 0
            // and picks the first declared mode.
            GmuMode mode = (GmuMode) (i >= 0 && i < modes.getSize() ? modes.get(i) : GmuMode.SYSTEM);
            // getValue expects the mode to be present in the map, which the constructor filled
            // with one button per mode.
            RadioButton radioButton = (RadioButton) MapUtils.getValue(this.radioButtonsByMode, mode);
            int checkedId = radioButton.getId();
            // check() also fires the group's listener when the selection changes.
            this.targetModeGroup.check(checkedId);
            EnumEntryList statuses = TargetStatus.entries;
            int state2 = state.getInt("gmu_status");
            // An out-of-range gmu_status falls back to IDLE.
            TargetStatus gmuTargetStatus = (TargetStatus) (state2 >= 0 && state2 < statuses.getSize() ? statuses.get(state2) : TargetStatus.IDLE);
            int fps = state.getInt("gmu_effective_fps");
            this.effectiveFps = fps > 0 ? Integer.valueOf(fps) : null;
            String gmuStatus;
            // Branches on the ordinal. Ordinal 0 is silent in SYSTEM mode and otherwise says
            // whether a game is being awaited. Ordinal 2 shows nothing, each other ordinal up to 6
            // maps to one message, and any ordinal past 6 throws UnhandledCaseException.
            switch (gmuTargetStatus.ordinal()) {
                case 0:
                    if (mode == GmuMode.SYSTEM) {
                        gmuStatus = "";
                    } else if (isAvailable) {
                        gmuStatus = this.resources.getString(R.string.gmu_waiting);
                    } else {
                        gmuStatus = this.resources.getString(R.string.gmu_waiting_for_game);
                    }
                    break;
                case 1:
                    gmuStatus = this.resources.getString(R.string.gmu_waiting);
                    break;
                case 2:
                    gmuStatus = "";
                    break;
                case 3:
                    gmuStatus = this.resources.getString(R.string.gmu_root_required);
                    break;
                case 4:
                    gmuStatus = this.resources.getString(R.string.gmu_unsupported);
                    break;
                case 5:
                    gmuStatus = this.resources.getString(R.string.gmu_failed);
                    break;
                case 6:
                    gmuStatus = this.resources.getString(R.string.gmu_busy);
                    break;
                default:
                    throw new UnhandledCaseException();
            }
            this.gmuStatusView.setText(gmuStatus);
        }
        // Any of these five lines with empty text is set to GONE, so blank statuses leave no gap;
        // the ceiling lines are not touched here and stay visible.
        for (TextView statusView : (List<TextView>) WindowInsetsUtils.listOf(new TextView[]{this.gpuMaxStatusView, this.cpuMaxStatusView, this.npuMaxStatusView, this.gpuDisconnectedView, this.gmuStatusView})) {
            CharSequence text = statusView.getText();
            statusView.setVisibility(text.length() == 0 ? 8 : 0);
        }
        // Runs last so the FPS line reflects the effectiveFps set above, or its reset to null.
        updateEffectiveFps();
        this.updating = false;
    }

    /**
     * Prefers effectiveFps from the last state and otherwise uses lastFps. For example,
     * effectiveFps null with lastFps 58 shows the effective text with 58, and both null shows the
     * unavailable text.
     */
    public final void updateEffectiveFps() {
        String text;
        Integer effectiveFps2 = this.effectiveFps;
        if (effectiveFps2 == null) {
            effectiveFps2 = this.lastFps;
        }
        if (effectiveFps2 == null) {
            text = this.resources.getString(R.string.gmu_current_unavailable);
        } else {
            text = this.resources.getString(R.string.gmu_effective, effectiveFps2);
        }
        this.gmuEffectiveView.setText(text);
    }

    /**
     * A positive ceiling wins whatever the connection state; only zero or a negative value falls
     * through to the connected check.
     */
    public final String formatGosCeiling(boolean connected, int ceilingMhz, int requestedText, int noRequestText, int unavailableText) {
        String str;
        if (ceilingMhz > 0) {
            str = this.resources.getString(requestedText, Integer.valueOf(ceilingMhz));
        } else if (connected) {
            str = this.resources.getString(noRequestText);
        } else {
            str = this.resources.getString(unavailableText);
        }
        return str;
    }

    /**
     * Unlike the GOS variant, a positive ceiling is shown only while connected, and a null ceiling
     * (no state) always gives the unavailable text.
     */
    public final String formatSdhmsCeiling(boolean connected, Integer ceilingMhz, int requestedText, int noRequestText, int unavailableText) {
        String str;
        if (connected && ceilingMhz != null && ceilingMhz.intValue() > 0) {
            str = this.resources.getString(requestedText, ceilingMhz);
        } else if (connected && ceilingMhz != null && ceilingMhz.intValue() == 0) {
            str = this.resources.getString(noRequestText);
        } else {
            str = this.resources.getString(unavailableText);
        }
        return str;
    }

    /**
     * Returns an empty string, never null, when nothing needs saying: bypass off, or GOS connected
     * with the max matched. Otherwise a disconnected GOS wins over waiting. Waiting uses the
     * caller's text while a game is active and gpu_waiting_for_game when it is not; for example,
     * enabled, connected, unmatched and no game gives gpu_waiting_for_game.
     */
    public final String buildMaxStatus(boolean enabled, boolean connected, boolean maxMatched, boolean gameActive, int waitingText) {
        String str;
        Number number;
        if (!enabled) {
            number = (Number) null;
        } else if (!connected) {
            number = Integer.valueOf(R.string.gos_gpu_max_disconnected);
        } else if (maxMatched) {
            number = (Number) null;
        } else {
            number = Integer.valueOf(gameActive ? waitingText : R.string.gpu_waiting_for_game);
        }
        if (number != null) {
            str = this.resources.getString(number.intValue());
        } else {
            str = null;
        }
        if (str == null) {
            str = "";
        }
        return str;
    }

    /**
     * Sends the values to the content provider method update_gpu_performance and redraws from the
     * Bundle it returns. A null reply is raised as an IllegalStateException so that, like any
     * other error, it ends in applyState(null).
     */
    public final void pushSettings(Bundle values) {
        Object bundle;
        try {
            ThermalSessionManager manager = ThermalSessionManager.instance;
            Context context = getContext();
            DisplaySettingsStore displaySettings2 = DisplaySettingsStore.INSTANCE;
            ContentResolver contentResolver = context.getContentResolver();
            bundle = DisplaySettingsStore.callProvider(contentResolver, "update_gpu_performance", values);
            if (bundle == null) {
                throw new IllegalStateException("Required value was null.");
            }
        } catch (Throwable th) {
            bundle = ErrorWrapper.createFailure(th);
        }
        applyState((Bundle) (bundle instanceof Failure ? null : bundle));
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        Object registration;
        try {
            // Registers for descendant URIs too (true); a failure is caught so that attaching
            // still carries on.
            getContext().getContentResolver().registerContentObserver(ThermalSessionManager.gpuPerformanceUri, true, this.settingsObserver);
            registration = Unit.INSTANCE;
        } catch (Throwable th) {
            registration = ErrorWrapper.createFailure(th);
        }
        observerRegistered = !(registration instanceof Failure);
        // Loads state with a live refresh before the monitor thread starts.
        loadSettings(true);
        // Priority 10 is Process.THREAD_PRIORITY_BACKGROUND, so the monitor runs off the UI thread
        // at low priority.
        HandlerThread thread = new HandlerThread("GameMonitorGpuSettings", 10);
        thread.start();
        workerThread = thread;
        Handler threadHandler = new Handler(thread.getLooper());
        RegexPattern gpuFreq = new RegexPattern();
        RegexPattern frequencyDetail = new RegexPattern();
        RegexPattern cpuClock = new RegexPattern();
        RegexPattern clusterLabel = new RegexPattern();
        RegexPattern frequency = new RegexPattern();
        // running is a flag marked thread-safe and shared with MonitorTask; it and the regex
        // holders are created fresh on each attach.
        SerializableFlag running = new SerializableFlag();
        running.enabled = true;
        MonitorTask monitorTask = new MonitorTask();
        monitorTask.clusterLabel = clusterLabel;
        monitorTask.running = running;
        monitorTask.gpuFreq = gpuFreq;
        monitorTask.frequencyDetail = frequencyDetail;
        monitorTask.cpuClock = cpuClock;
        monitorTask.frequency = frequency;
        monitorTask.view = this;
        monitorTask.handler = threadHandler;
        monitorTask.thread = thread;
        // MonitorTask runs on the worker looper and is given the thread itself, which detach later
        // quits.
        threadHandler.post(monitorTask);
    }

    @Override
    public final void onDetachedFromWindow() {
        // Unregisters only if registration succeeded on attach.
        if (observerRegistered) {
            getContext().getContentResolver().unregisterContentObserver(this.settingsObserver);
        }
        observerRegistered = false;
        // Drops any pending refreshTask so that it does not run against a detached view.
        mainHandler.removeCallbacks(refreshTask);
        refreshing = false;
        HandlerThread handlerThread = workerThread;
        if (handlerThread != null) {
            // quitSafely lets messages that are already due finish before the looper stops;
            // clearing the field lets a later attach start a new thread.
            handlerThread.quitSafely();
        }
        workerThread = null;
        super.onDetachedFromWindow();
    }
}
