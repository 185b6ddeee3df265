/*
 * Takes over an existing performance-monitor layout found by resource name in one of the process's
 * windows, and redraws it from MetricSnapshot objects. applySnapshot attaches on demand. It
 * locates the background and item container, removes the four original item rows, adds five extra
 * cells styled after the GPU row, and places them all in a vertical LinearLayout of horizontal
 * rows. Later calls compare against lastSnapshot and only rebuild rows or rewrite the value texts
 * that changed. detach puts the original rows back at their saved positions, and stop marks the
 * instance released and runs that teardown on the main thread.
 */
package app.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inspector.WindowInspector;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.lang.invoke.VarHandle;
import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;

public final class MonitorOverlay {
    public final GameMonitorController settings;

    /**
     * Ids are resolved by resource name in the constructor; 0 means the name was not found, and
     * attaching can only work with every one of them set.
     */
    public final int backgroundId;

    public final int itemsContainerId;

    public final int titleId;

    public final int valueId;

    /**
     * Maps each of the four original DisplayItem rows to its resolved view id; its size is also the
     * child count the container must have before attaching.
     */
    public final Map itemIds;

    public final boolean hasAllItems;

    public final Handler mainHandler;

    /**
     * stop writes released and pendingSnapshot together under this lock.
     */
    public final Object lock;

    public final CleanupRunnable cleanupTask;

    public volatile boolean released;

    public MetricSnapshot pendingSnapshot;

    public final NumberFormat oneDecimalFormat;

    public final NumberFormat twoDecimalFormat;

    /**
     * This is weak so a cached window root does not keep that window alive; applySnapshot looks
     * here before scanning every window, and stop clears it.
     */
    public volatile WeakReference windowRef;

    /**
     * Set from the background's isShown on each applied snapshot, and reset to false by detach and
     * stop.
     */
    public volatile boolean overlayShown;

    /**
     * Holds the views and saved originals of the current takeover; it is null when not attached,
     * which makes the next applySnapshot search again.
     */
    public OverlayState attachedOverlay;

    /**
     * The last snapshot drawn; null forces the next snapshot to rebuild the rows and rewrite every
     * value.
     */
    public MetricSnapshot lastSnapshot;

    public final AttachStateListener attachListener;


    /**
     * Creates an empty, centred, single-line TextView that copies the template's font, letter
     * spacing, size, colours and relative padding, but not its text or layout params.
     */
    public static final TextView cloneTextStyle(TextView template) {
        TextView textView = new TextView(template.getContext());
        textView.setGravity(Gravity.CENTER);
        textView.setSingleLine(true);
        textView.setIncludeFontPadding(template.getIncludeFontPadding());
        textView.setTypeface(template.getTypeface());
        textView.setLetterSpacing(template.getLetterSpacing());
        // Unit 0 is pixels, matching what getTextSize returns, so the size is copied as is instead
        // of being scaled a second time.
        textView.setTextSize(0, template.getTextSize());
        textView.setTextColor(template.getTextColors());
        textView.setPaddingRelative(template.getPaddingStart(), template.getPaddingTop(), template.getPaddingEnd(), template.getPaddingBottom());
        return textView;
    }

    public static final void setTextOrDash(TextView view, String text) {
        if (text == null) {
            text = "—";
        }
        // setText is skipped when NumberParser.textEquals reports the shown text already matches,
        // so unchanged values cause no redundant text update.
        if (!NumberParser.textEquals(view.getText(), text)) {
            view.setText(text);
        }
    }

    /**
     * Can be called from any thread; afterwards no snapshot is pending, and the overlay is torn
     * down on the main thread.
     */
    public final void stop() {
        synchronized (this.lock) {
            this.released = true;
            this.pendingSnapshot = null;
        }
        this.windowRef = null;
        this.overlayShown = false;
        // Every queued message or runnable is dropped first, so the cleanup posted below is not
        // removed along with them.
        this.mainHandler.removeCallbacksAndMessages(null);
        // On the main thread the views can be touched directly; on any other thread the cleanup is
        // posted to the main handler instead.
        if (Equality.areEqual(Looper.myLooper(), Looper.getMainLooper())) {
            detachQuietly();
            return;
        }
        Handler handler = this.mainHandler;
        CleanupRunnable cleanupRunnable = new CleanupRunnable((byte) 0);
        cleanupRunnable.owner = this;
        // Makes the owner store visible before the runnable is handed to the main thread through
        // post.
        VarHandle.storeStoreFence();
        handler.post(cleanupRunnable);
    }

    /**
     * Must run where the views may be touched; it returns early, leaving the screen unchanged,
     * when the target layout cannot be found or does not match.
     */
    public final void applySnapshot(MetricSnapshot snapshot) {
        OverlayState current = this.attachedOverlay;
        // A background that has left its window is stale, so the old takeover is undone and a
        // fresh search follows.
        if (current != null && !current.background.isAttachedToWindow()) {
            detach();
        }
        OverlayState state = this.attachedOverlay;
        if (state == null) {
            // Each break attach leaves state null, so the call returns below, and the next
            // snapshot retries the whole search.
            attach: {
                View background = null;
                Reference ref = this.windowRef;
                if (ref != null) {
                    View root = (View) ref.get();
                    if (root != null && root.isAttachedToWindow()) {
                        background = root.findViewById(this.backgroundId);
                    }
                }
                if (background == null) {
                    // Fall back to searching every window of the process
                    for (View windowView : WindowInspector.getGlobalWindowViews()) {
                        background = windowView.findViewById(this.backgroundId);
                        if (background != null) {
                            break;
                        }
                    }
                    if (background == null) {
                        break attach;
                    }
                }
                ViewGroup container = (ViewGroup) background.findViewById(this.itemsContainerId);
                // The container must hold exactly one child per itemIds entry, four here; any
                // other count ends the attempt.
                if (container == null || container.getChildCount() != this.itemIds.size()) {
                    break attach;
                }
                ArrayList rows = new ArrayList<>(this.itemIds.size());
                for (Map.Entry entry : (Set<Map.Entry>) this.itemIds.entrySet()) {
                    DisplayItem item = (DisplayItem) entry.getKey();
                    ViewGroup itemView = (ViewGroup) container.findViewById(((Number) entry.getValue()).intValue());
                    // Each row must be a direct child, because it is later removed from this
                    // container and re-added to it.
                    if (itemView == null || itemView.getParent() != container) {
                        break attach;
                    }
                    ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
                    // Saved so that detach can re-insert the row at the same position.
                    int index = container.indexOfChild(itemView);
                    RowItemViews row = new RowItemViews();
                    row.item = item;
                    row.view = itemView;
                    row.layoutParams = layoutParams;
                    row.index = index;
                    VarHandle.storeStoreFence();
                    rows.add(row);
                }
                List sortedRows = CollectionUtils.sortedWith(rows, new SortComparator((byte) 3));
                RowItemViews gpuRow = null;
                for (Object row : sortedRows) {
                    if (((RowItemViews) row).item == DisplayItem.GPU) {
                        gpuRow = (RowItemViews) row;
                        break;
                    }
                }
                if (gpuRow == null) {
                    throw new NoSuchElementException("Collection contains no element matching the predicate.");
                }
                // The GPU row's first child is the style template for all five extra cells.
                View template = gpuRow.view.getChildAt(0);
                if (template == null) {
                    break attach;
                }
                // Lists the extra items that have no row of their own, each mapped to the title
                // text its new cell shows.
                Map extraValues = MapUtils.mapOf(new Pair[]{
                        new Pair(DisplayItem.GPU_CLOCK, "MHz"),
                        new Pair(DisplayItem.GAME_RAM, "GAME GiB"),
                        new Pair(DisplayItem.BATTERY_LEVEL, "BAT %"),
                        new Pair(DisplayItem.BATTERY_TEMPERATURE, "BAT °C"),
                        new Pair(DisplayItem.BATTERY_POWER, "BAT W")});
                LinkedHashMap extraViews = new LinkedHashMap<>(MapUtils.mapCapacity(extraValues.size()));
                for (Map.Entry entry : (Set<Map.Entry>) extraValues.entrySet()) {
                    Object key = entry.getKey();
                    String label = (String) entry.getValue();
                    TextView titleTemplate = (TextView) template.findViewById(this.titleId);
                    if (titleTemplate == null) {
                        break attach;
                    }
                    TextView valueTemplate = (TextView) template.findViewById(this.valueId);
                    if (valueTemplate == null) {
                        break attach;
                    }
                    TextView title = cloneTextStyle(titleTemplate);
                    title.setText(label);
                    TextView value = cloneTextStyle(valueTemplate);
                    // Reserve room for four of the widest digit
                    CharRangeIterator digits = (CharRangeIterator) new CharRange('0', '9').iterator();
                    if (!digits.hasRemaining) {
                        throw new NoSuchElementException();
                    }
                    char next = digits.nextChar();
                    float maxDigitWidth = value.getPaint().measureText(String.valueOf(next));
                    while (digits.hasRemaining) {
                        char digit = digits.nextChar();
                        maxDigitWidth = Math.max(maxDigitWidth, value.getPaint().measureText(String.valueOf(digit)));
                    }
                    // Example: a widest digit of 10.3 px gives ceil(41.2) = 42; with 4 px padding
                    // on each side, the minimum width is 4 + 42 + 4 + 2 = 52, so the cell keeps
                    // room for four digits as values change.
                    int digitsWidth = (int) (float) Math.ceil(maxDigitWidth * 4.0F);
                    int widthWithLeftPadding = value.getPaddingLeft() + digitsWidth;
                    value.setMinWidth(value.getPaddingRight() + widthWithLeftPadding + 2);
                    Context context = template.getContext();
                    LinearLayout cell = new LinearLayout(context);
                    cell.setOrientation(1);
                    cell.setGravity(Gravity.CENTER_HORIZONTAL);
                    int width = template.getLayoutParams().width;
                    // A template width of MATCH_PARENT or WRAP_CONTENT is negative, so in that
                    // case the cell's minimum width falls back to 0.
                    cell.setMinimumWidth(width >= 0 ? width : 0);
                    cell.setPaddingRelative(template.getPaddingStart(), 0, template.getPaddingEnd(), 0);
                    cell.addView(title);
                    cell.addView(value);
                    ViewPair pair = new ViewPair();
                    pair.cell = cell;
                    pair.value = value;
                    VarHandle.storeStoreFence();
                    extraViews.put(key, pair);
                }
                int capacity = MapUtils.mapCapacity(CollectionHelper.collectionSizeOrDefault(sortedRows));
                if (capacity < 16) {
                    capacity = 16;
                }
                Map regularViews = new LinkedHashMap<>(capacity);
                for (RowItemViews row : (List<RowItemViews>) sortedRows) {
                    regularViews.put(row.item, row.view);
                }
                // Holds the original rows first, then the five extra cells, all keyed by
                // DisplayItem; the row rebuild below takes its cells from this map.
                LinkedHashMap rowViews = new LinkedHashMap<>(regularViews);
                for (Map.Entry entry : (Set<Map.Entry>) extraViews.entrySet()) {
                    rowViews.put((DisplayItem) entry.getKey(), ((ViewPair) entry.getValue()).cell);
                }
                Context context = container.getContext();
                LinearLayout rowsLayout = new LinearLayout(context);
                rowsLayout.setOrientation(1);
                rowsLayout.setGravity(Gravity.CENTER_HORIZONTAL);
                // Captured before anything changes, so detach can restore it and a non-empty
                // layout can show it again.
                int visibility = background.getVisibility();
                LinkedHashMap valueViews = new LinkedHashMap<>(MapUtils.mapCapacity(extraViews.size()));
                for (Map.Entry entry : (Set<Map.Entry>) extraViews.entrySet()) {
                    valueViews.put(entry.getKey(), ((ViewPair) entry.getValue()).value);
                }
                state = new OverlayState();
                state.background = background;
                state.originalVisibility = visibility;
                state.container = container;
                state.rowsLayout = rowsLayout;
                state.originalItems = sortedRows;
                state.cellViews = rowViews;
                state.valueViews = valueViews;
                VarHandle.storeStoreFence();
                this.attachedOverlay = state;
                background.addOnAttachStateChangeListener(this.attachListener);
                // The original rows stay referenced in originalItems, so removing them here loses
                // nothing that detach needs.
                for (RowItemViews row : (List<RowItemViews>) sortedRows) {
                    container.removeView(row.view);
                }
                // -2 is WRAP_CONTENT for both width and height.
                container.addView(rowsLayout, new ViewGroup.LayoutParams(-2, -2));
                Log.i("GalaxyGameMonitor", "System monitor row layout attached");
            }
            if (state == null) {
                return;
            }
        }
        // Capture visibility and overlayShown are refreshed on every call, even when the snapshot
        // matches the last one.
        this.settings.applyCaptureVisibility(state.background, snapshot.display.showInCapture);
        this.overlayShown = state.background.isShown();
        MetricSnapshot previousSnapshot = this.lastSnapshot;
        // An equal snapshot skips all view updates; lastSnapshot is only replaced when something
        // differs.
        if (!snapshot.equals(previousSnapshot)) {
            DisplaySettings previousDisplay = previousSnapshot != null ? previousSnapshot.display : null;
            // Rows are rebuilt only on the first snapshot after attaching, or when layoutMode,
            // itemsPerRow or order changed; value changes alone keep the existing rows.
            if (previousDisplay == null || previousDisplay.visibleItems != snapshot.display.visibleItems
                    || previousDisplay.itemsPerRow != snapshot.display.itemsPerRow
                    || !Equality.areEqual(previousDisplay.itemOrder, snapshot.display.itemOrder)) {
                DisplaySettings display = snapshot.display;
                LinearLayout overlayRoot = state.rowsLayout;
                int childCount = overlayRoot.getChildCount();
                // Each cell must lose its old parent before it can be added to a new row, since
                // addView rejects a child that already has one.
                for (int i = 0; i < childCount; i++) {
                    ((LinearLayout) overlayRoot.getChildAt(i)).removeAllViews();
                }
                overlayRoot.removeAllViews();
                ArrayList visibleItems = new ArrayList<>();
                // Keeps the order of display.order and drops items that display.isVisible rejects.
                for (Object item : display.itemOrder) {
                    if (display.isVisible((DisplayItem) item)) {
                        visibleItems.add(item);
                    }
                }
                ArrayList rowGroups = CollectionUtils.chunked(display.itemsPerRow, visibleItems);
                // Converts 3 dp to pixels; for example, 3 × 2.75 density gives 8.25 before
                // rounding.
                int rowSpacing = DexKitFactory.roundToInt(3.0F * overlayRoot.getResources().getDisplayMetrics().density);
                int rowIndex = 0;
                for (Object rowItems : rowGroups) {
                    Context context = overlayRoot.getContext();
                    LinearLayout rowLayout = new LinearLayout(context);
                    rowLayout.setOrientation(0);
                    for (DisplayItem item : (List<DisplayItem>) rowItems) {
                        rowLayout.addView((View) MapUtils.getValue(state.cellViews, item), new LinearLayout.LayoutParams(-2, -2));
                    }
                    LinearLayout.LayoutParams rowLayoutParams = new LinearLayout.LayoutParams(-2, -2);
                    // Only the rows after the first get a top margin.
                    if (rowIndex != 0) {
                        rowLayoutParams.topMargin = rowSpacing;
                    }
                    overlayRoot.addView(rowLayout, rowLayoutParams);
                    rowIndex++;
                }
                // 8 is View.GONE: with no visible item the whole background is hidden, otherwise
                // it returns to the visibility it had before attaching.
                state.background.setVisibility(rowGroups.isEmpty() ? 8 : state.originalVisibility);
            }
            // Each value below is rewritten only when its field changed or after a reset; a null
            // value shows as a dash.
            if (previousSnapshot == null || !Equality.areEqual(previousSnapshot.gpuClock, snapshot.gpuClock)) {
                TextView gpuClockView = (TextView) MapUtils.getValue(state.valueViews, DisplayItem.GPU_CLOCK);
                Integer gpuClock = snapshot.gpuClock;
                setTextOrDash(gpuClockView, gpuClock != null ? gpuClock.toString() : null);
            }
            if (previousSnapshot == null || !Equality.areEqual(previousSnapshot.gameRam, snapshot.gameRam)) {
                Number gameRam = snapshot.gameRam;
                String ramText = null;
                if (gameRam != null) {
                    // Divides by 1048576 (2^20) and keeps two decimals, so 3145728 shows as 3.00
                    // in a locale that uses a decimal point.
                    ramText = this.twoDecimalFormat.format(gameRam.longValue() / 1048576.0d);
                }
                setTextOrDash((TextView) MapUtils.getValue(state.valueViews, DisplayItem.GAME_RAM), ramText);
            }
            BatterySample incomingBattery = snapshot.battery;
            // The battery fields are compared one by one, with a missing battery sample counting
            // as null for each field.
            if (previousSnapshot == null || !Equality.areEqual(previousSnapshot.battery != null ? previousSnapshot.battery.percent : null, incomingBattery != null ? incomingBattery.percent : null)) {
                TextView levelView = (TextView) MapUtils.getValue(state.valueViews, DisplayItem.BATTERY_LEVEL);
                String levelText = null;
                if (incomingBattery != null && incomingBattery.percent != null) {
                    levelText = incomingBattery.percent.toString();
                }
                setTextOrDash(levelView, levelText);
            }
            if (previousSnapshot == null || !Equality.areEqual(previousSnapshot.battery != null ? previousSnapshot.battery.temperatureTenthsC : null, incomingBattery != null ? incomingBattery.temperatureTenthsC : null)) {
                String temperatureText = null;
                if (incomingBattery != null && incomingBattery.temperatureTenthsC != null) {
                    // Converts tenths to units with one decimal, so 352 becomes 35.2.
                    temperatureText = this.oneDecimalFormat.format(incomingBattery.temperatureTenthsC.intValue() / 10.0d);
                }
                setTextOrDash((TextView) MapUtils.getValue(state.valueViews, DisplayItem.BATTERY_TEMPERATURE), temperatureText);
            }
            if (previousSnapshot == null || !Equality.areEqual(previousSnapshot.battery != null ? previousSnapshot.battery.dischargeTenthsW : null, incomingBattery != null ? incomingBattery.dischargeTenthsW : null)) {
                String powerText = null;
                if (incomingBattery != null && incomingBattery.dischargeTenthsW != null) {
                    // Power is also in tenths, so 45 becomes 4.5.
                    powerText = this.oneDecimalFormat.format(incomingBattery.dischargeTenthsW.intValue() / 10.0d);
                }
                setTextOrDash((TextView) MapUtils.getValue(state.valueViews, DisplayItem.BATTERY_POWER), powerText);
            }
            this.lastSnapshot = snapshot;
        }
    }


    /**
     * Undoes the takeover if one is attached and does nothing otherwise; clearing lastSnapshot
     * makes the next attach redraw everything.
     */
    public final void detach() {
        OverlayState overlayState = this.attachedOverlay;
        if (overlayState == null) {
            return;
        }
        this.attachedOverlay = null;
        this.overlayShown = false;
        this.lastSnapshot = null;
        overlayState.background.removeOnAttachStateChangeListener(this.attachListener);
        ViewGroup rowsLayout = overlayState.rowsLayout;
        int childCount = rowsLayout.getChildCount();
        // The rows are emptied first, so no cell is left with a parent inside the removed layout.
        for (int i = 0; i < childCount; i++) {
            ((LinearLayout) rowsLayout.getChildAt(i)).removeAllViews();
        }
        rowsLayout.removeAllViews();
        overlayState.container.removeView(overlayState.rowsLayout);
        for (RowItemViews rowInfo : (List<RowItemViews>) overlayState.originalItems) {
            // Rows that already have a parent are skipped, so they are not added twice.
            if (rowInfo.view.getParent() == null) {
                // Rows are re-inserted in the stored list's order, each at its saved index with
                // its saved layout params.
                overlayState.container.addView(rowInfo.view, rowInfo.index, rowInfo.layoutParams);
            }
        }
        overlayState.background.setVisibility(overlayState.originalVisibility);
    }

    /**
     * Runs detach and, when ErrorWrapper.exceptionOrNull yields a failure from it, logs that
     * failure as a warning instead of throwing; stop relies on this on the main thread.
     */
    public final void detachQuietly() {
        Object result;
        try {
            detach();
            result = Unit.INSTANCE;
        } catch (Throwable th) {
            result = ErrorWrapper.createFailure(th);
        }
        Throwable failure = ErrorWrapper.exceptionOrNull(result);
        if (failure != null) {
            Log.w("GalaxyGameMonitor", "System monitor cleanup failed", failure);
        }
    }

    public MonitorOverlay(Context context, GameMonitorController settings) {
        this.settings = settings;
        this.backgroundId = ErrorWrapper.resolveId(context, "sgl_performance_monitor_bg");
        this.itemsContainerId = ErrorWrapper.resolveId(context, "cl_performance_monitor_items");
        this.titleId = ErrorWrapper.resolveId(context, "tv_title");
        this.valueId = ErrorWrapper.resolveId(context, "tv_value");
        itemIds = MapUtils.mapOf(new Pair[]{
                new Pair(DisplayItem.FPS, ErrorWrapper.resolveId(context, "cl_item_fps")),
                new Pair(DisplayItem.CPU, ErrorWrapper.resolveId(context, "cl_item_cpu")),
                new Pair(DisplayItem.GPU, ErrorWrapper.resolveId(context, "cl_item_gpu")),
                new Pair(DisplayItem.RAM, ErrorWrapper.resolveId(context, "cl_item_ram"))});
        // Usable only when every view id was found
        boolean allFound = false;
        // Example: if tv_value resolves to 0, the item ids are never checked and hasAllItems stays
        // false.
        if (this.backgroundId != 0 && this.itemsContainerId != 0 && this.titleId != 0 && this.valueId != 0) {
            allFound = true;
            Collection ids = this.itemIds.values();
            for (Object id : ids) {
                if (((Number) id).intValue() == 0) {
                    allFound = false;
                    break;
                }
            }
        }
        this.hasAllItems = allFound;
        // The handler is bound to the main looper, whatever thread builds this object.
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.lock = new Object();
        CleanupRunnable task = new CleanupRunnable((byte) 1);
        task.owner = this;
        VarHandle.storeStoreFence();
        this.cleanupTask = task;
        // Both formats use the first configured locale with grouping turned off, so 1234.5 prints
        // as 1234.5 rather than with a thousands separator.
        NumberFormat oneDecimal = NumberFormat.getNumberInstance(context.getResources().getConfiguration().getLocales().get(0));
        oneDecimal.setMinimumFractionDigits(1);
        oneDecimal.setMaximumFractionDigits(1);
        oneDecimal.setGroupingUsed(false);
        this.oneDecimalFormat = oneDecimal;
        NumberFormat twoDecimals = NumberFormat.getNumberInstance(context.getResources().getConfiguration().getLocales().get(0));
        twoDecimals.setMinimumFractionDigits(2);
        twoDecimals.setMaximumFractionDigits(2);
        twoDecimals.setGroupingUsed(false);
        this.twoDecimalFormat = twoDecimals;
        AttachStateListener listener = new AttachStateListener((byte) 2);
        listener.owner = this;
        VarHandle.storeStoreFence();
        this.attachListener = listener;
    }
}
