/*
 * Watches its aggregated visibility, and when it becomes hidden while the owning
 * MonitorOverlayPanel's detailContainer is still VISIBLE, posts a PanelTask with code 5 that
 * carries this layout and the panel.
 */
package app.core;

import android.view.ContextThemeWrapper;
import android.widget.LinearLayout;

// 非表示になったとき、パネルの詳細コンテナが表示中ならパネル側の処理を投稿するレイアウト。
public final class VisibilityAwareLayout extends LinearLayout {
    public final MonitorOverlayPanel owner;

    public VisibilityAwareLayout(MonitorOverlayPanel overlayPanel, ContextThemeWrapper wrapper) {
        super(wrapper);
        this.owner = overlayPanel;
    }

    @Override
    public final void onVisibilityAggregated(boolean isVisible) {
        super.onVisibilityAggregated(isVisible);
        // Posting defers the task to the view's message queue instead of running it during the
        // visibility change.
        if (!isVisible && this.owner.detailContainer.getVisibility() == 0) {
            PanelTask task = new PanelTask((byte) 5);
            task.layout = this;
            task.panel = this.owner;
            post(task);
        }
    }
}
