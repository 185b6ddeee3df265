/*
 * Builds an overlay panel inside a ScrollView. The existing container is moved into a vertical
 * VisibilityAwareLayout and followed by an actions row and, when isAndroid17OrLater holds, a GPU
 * row, each styled from the template view and the reference text. showDetail hides the container
 * and the other rows, hosts a page in detailContainer under the chosen row, and stretches the
 * scroll view to the anchor while a layout listener is attached. showPage swaps the page and the
 * title. hideDetail undoes all of this and restores the original scroll height. attachPanel is
 * expected once after construction, before any detail is shown.
 */
package app.core;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.lang.invoke.VarHandle;
import java.util.ArrayList;

import net.renvezo.galaxygamemonitor.R;

public final class MonitorOverlayPanel {
    public final View anchor;
    public final ScrollView scrollView;
    public final ViewGroup container;
    public final View template;
    public final TextView referenceText;
    public TextView activeTitle;
    public Action backAction;
    /**
     * The scroll position captured by showDetail before the page replaces the list.
     */
    public int savedScrollY;
    public final Resources resources;
    /**
     * These are the container's original layout params. attachPanel reuses them so contentLayout
     * takes the container's place in the scroll view.
     */
    public final ViewGroup.LayoutParams scrollLayoutParams;
    /**
     * The scroll view's original height, which hideDetail puts back.
     */
    public final int scrollHeight;
    public final LayoutChangeListener layoutListener;
    public final ContextThemeWrapper themedContext;
    public final String actionLabel;
    public final String gpuLabel;
    public final String itemsLabel;
    public final VisibilityAwareLayout contentLayout;
    public final LinearLayout detailContainer;
    public final TextView actionView;
    public final TextView gpuView;
    public final LinearLayout actionGroup;
    public final LinearLayout gpuGroup;

    public MonitorOverlayPanel(View view, ScrollView scrollView, ViewGroup viewGroup, View view2, TextView textView, Resources resources) {
        this.anchor = view;
        this.scrollView = scrollView;
        this.container = viewGroup;
        this.template = view2;
        this.referenceText = textView;
        this.resources = resources;
        this.scrollLayoutParams = viewGroup.getLayoutParams();
        this.scrollHeight = scrollView.getLayoutParams().height;
        LayoutChangeListener layoutChangeListener = new LayoutChangeListener();
        layoutChangeListener.owner = this;
        VarHandle.storeStoreFence();
        this.layoutListener = layoutChangeListener;
        this.themedContext = new ContextThemeWrapper(scrollView.getContext(), android.R.style.Theme_Material);
        String string = resources.getString(R.string.monitor_in_game_action);
        string.getClass();
        this.actionLabel = string;
        String string2 = resources.getString(R.string.gpu_performance_heading);
        string2.getClass();
        this.gpuLabel = string2;
        String string3 = resources.getString(R.string.monitor_items_heading);
        string3.getClass();
        this.itemsLabel = string3;
        VisibilityAwareLayout visibilityAwareLayout = new VisibilityAwareLayout(this, this.themedContext);
        visibilityAwareLayout.setOrientation(LinearLayout.VERTICAL);
        this.contentLayout = visibilityAwareLayout;
        LinearLayout linearLayout = new LinearLayout(this.themedContext);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        // Visibility 8 is GONE, so the detail area stays hidden until showDetail.
        linearLayout.setVisibility(View.GONE);
        this.detailContainer = linearLayout;
        this.actionView = createMenuItem(this.actionLabel, new MonitorResolver(1, this, MonitorOverlayPanel.class, "openSettings", "openSettings(Landroid/widget/TextView;)V", (byte) 4));
        ThermalSessionManager instance = ThermalSessionManager.instance;
        // gpuView and gpuGroup stay null when the version check fails, so every later use of them
        // checks for null.
        this.gpuView = ThermalSessionManager.isAndroid17OrLater() ? createMenuItem(this.gpuLabel, new MonitorResolver(1, this, MonitorOverlayPanel.class, "openGpuSettings", "openGpuSettings(Landroid/widget/TextView;)V", (byte) 3)) : null;
        this.actionGroup = wrapInGroup(this.actionView);
        this.gpuGroup = this.gpuView != null ? wrapInGroup(this.gpuView) : null;
    }

    public final void attachPanel() {
        // A view can have only one parent, so the container has to leave the scroll view before
        // contentLayout can adopt it.
        this.scrollView.removeView(this.container);
        this.contentLayout.addView(this.container, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // listOfNonNull drops a null gpuGroup, and each remaining group gets a 5dp top margin.
        for (LinearLayout linearLayout : (ArrayList<LinearLayout>) ArrayUtils.listOfNonNull(new LinearLayout[]{this.actionGroup, this.gpuGroup})) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.topMargin = dp(5);
            this.contentLayout.addView(linearLayout, layoutParams);
        }
        this.scrollView.addView(this.contentLayout, this.scrollLayoutParams);
    }

    public final LinearLayout wrapInGroup(TextView view) {
        LinearLayout linearLayout = new LinearLayout(this.themedContext);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        Drawable drawable = null;
        Drawable background = this.template.getBackground();
        Drawable.ConstantState constantState;
        Drawable drawable2;
        // A copy is made from the template background's constant state and then mutated, so
        // tinting this copy does not change the template's drawable. Without a constant state, the
        // group gets no background.
        if (background != null && (constantState = background.getConstantState()) != null && (drawable2 = constantState.newDrawable(this.template.getResources())) != null) {
            drawable = drawable2.mutate();
        }
        linearLayout.setBackground(drawable);
        linearLayout.setBackgroundTintList(this.template.getBackgroundTintList());
        linearLayout.addView(view);
        return linearLayout;
    }

    public final int dp(int value) {
        // Converts dp to pixels using the display density. For example, at density 2.0, dp(5) is
        // 10.
        return DexKitFactory.roundToInt(value * this.themedContext.getResources().getDisplayMetrics().density);
    }

    public final TextView createMenuItem(String text, BundleCallback callback) {
        TextView textView = new TextView(this.themedContext);
        textView.setTextSize(14.0F);
        textView.setTypeface(this.referenceText.getTypeface());
        textView.setTextColor(this.referenceText.getTextColors());
        // Gravity 16 is CENTER_VERTICAL.
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setMinHeight(dp(48));
        textView.setPaddingRelative(dp(18), 0, dp(18), 0);
        textView.setCompoundDrawablePadding(dp(12));
        bindItemText(textView, text);
        TypedValue typedValue = new TypedValue();
        // The ripple background is set only when the themed context resolves
        // selectableItemBackground.
        if (textView.getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, typedValue, true)) {
            textView.setBackground(textView.getContext().getDrawable(typedValue.resourceId));
        }
        textView.setFocusable(true);
        ItemClickListener itemClickListener = new ItemClickListener((byte) 0);
        itemClickListener.owner = this;
        itemClickListener.view = textView;
        itemClickListener.callback = callback;
        VarHandle.storeStoreFence();
        textView.setOnClickListener(itemClickListener);
        return textView;
    }

    /**
     * Fits the scroll view to the space below its top inside the anchor. For example, an anchor
     * height of 1000, a scroll top of 200 and a bottom margin of 16 give 784. Layout params
     * without margins leave the height untouched.
     */
    public final void updateScrollHeight() {
        ViewGroup.LayoutParams layoutParams = this.scrollView.getLayoutParams();
        ViewGroup.MarginLayoutParams marginLayoutParams = null;
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
        }
        ViewGroup.MarginLayoutParams marginLayoutParams2 = marginLayoutParams;
        if (marginLayoutParams2 != null) {
            int height = this.anchor.getHeight() - this.scrollView.getTop() - marginLayoutParams2.bottomMargin;
            // Skipping non-positive or unchanged heights avoids calling setLayoutParams when there
            // is nothing to change.
            if (height > 0 && marginLayoutParams2.height != height) {
                marginLayoutParams2.height = height;
                this.scrollView.setLayoutParams(marginLayoutParams2);
            }
        }
    }

    /**
     * Takes the tapped row's group, the title TextView, the page title and the page content.
     * Visibility 0 is VISIBLE and 8 is GONE.
     */
    public final void showDetail(LinearLayout linearLayout, TextView textView, String str, LinearLayout linearLayout2) {
        this.savedScrollY = this.scrollView.getScrollY();
        this.container.setVisibility(View.GONE);
        this.actionGroup.setVisibility(linearLayout == this.actionGroup ? 0 : 8);
        LinearLayout linearLayout3 = this.gpuGroup;
        if (linearLayout3 != null) {
            linearLayout3.setVisibility(linearLayout == this.gpuGroup ? 0 : 8);
        }
        this.activeTitle = textView;
        // detailContainer must have no parent at this point, which hideDetail ensures. Otherwise
        // addView throws IllegalStateException.
        linearLayout.addView(this.detailContainer);
        this.detailContainer.setVisibility(View.VISIBLE);
        this.anchor.addOnLayoutChangeListener(this.layoutListener);
        updateScrollHeight();
        // The back action handed to showPage is a BoundMethodAction that refers to showStock.
        showPage(str, linearLayout2, new BoundMethodAction(0, this, MonitorOverlayPanel.class, "showStock", "showStock()V", (byte) 6));
    }

    public final void bindItemText(TextView textView, String str) {
        Drawable arrow = this.themedContext.getDrawable(android.R.drawable.arrow_down_float);
        // Mutating the drawable keeps this tint from reaching other users of the shared arrow
        // drawable.
        Drawable mutate = arrow != null ? arrow.mutate() : null;
        if (mutate != null) {
            mutate.setTintList(this.referenceText.getTextColors());
        }
        textView.setText(str);
        textView.setContentDescription(null);
        textView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, mutate, null);
    }

    /**
     * Needs activeTitle, which showDetail sets. Without it, the method logs an error and changes
     * nothing. The title gets a back-arrow prefix and a matching content description, its arrow
     * icon is removed, the page content is replaced, and the scroll returns to the top.
     */
    public final void showPage(String str, View view, Action action) {
        TextView textView = this.activeTitle;
        if (textView == null) {
            Logger.error("Required value was null.");
            return;
        }
        this.backAction = action;
        textView.setText("\u2039  " + str);
        textView.setContentDescription(this.resources.getString(R.string.monitor_in_game_back, new Object[]{str}));
        textView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
        this.detailContainer.removeAllViews();
        this.detailContainer.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        this.scrollView.scrollTo(0, 0);
    }

    public final void hideDetail() {
        // Runs only while the detail area is VISIBLE, so repeated calls do nothing.
        if (this.detailContainer.getVisibility() != 0) {
            return;
        }
        this.anchor.removeOnLayoutChangeListener(this.layoutListener);
        ViewGroup.LayoutParams layoutParams = this.scrollView.getLayoutParams();
        layoutParams.height = this.scrollHeight;
        this.scrollView.setLayoutParams(layoutParams);
        this.detailContainer.setVisibility(View.GONE);
        this.detailContainer.removeAllViews();
        ViewGroup viewParent2 = null;
        ViewParent parent = this.detailContainer.getParent();
        if (parent instanceof ViewGroup) {
            viewParent2 = (ViewGroup) parent;
        }
        if (viewParent2 != null) {
            // Detaching the container lets the next showDetail add it under either group.
            viewParent2.removeView(this.detailContainer);
        }
        this.container.setVisibility(View.VISIBLE);
        this.actionGroup.setVisibility(View.VISIBLE);
        LinearLayout linearLayout = this.gpuGroup;
        if (linearLayout != null) {
            linearLayout.setVisibility(View.VISIBLE);
        }
        this.activeTitle = null;
        this.backAction = null;
        // Rebinding brings back the labels and arrows that showPage replaced.
        bindItemText(this.actionView, this.actionLabel);
        TextView textView = this.gpuView;
        if (textView != null) {
            bindItemText(textView, this.gpuLabel);
        }
        DeferredTask deferredTask = new DeferredTask((byte) 10);
        deferredTask.panel = this;
        VarHandle.storeStoreFence();
        // The task runs later on the scroll view's thread, after this method's visibility and size
        // changes have been made.
        this.scrollView.post(deferredTask);
    }
}
