/*
 * Keeps a MenuPopupList in step with its adapter: a data change re-shows the popup only while its
 * window is showing, and invalidation dismisses it.
 */
package app.core;

import android.database.DataSetObserver;

// アダプタのデータ変更でポップアップの選択肢を更新するオブザーバー。
public final class PopupDataObserver extends DataSetObserver {
    // 外側の MenuPopupList への参照。
    public final MenuPopupList popup;

    public PopupDataObserver(MenuPopupList owner) {
        this.popup = owner;
    }

    @Override // android.database.DataSetObserver
    public final void onChanged() {
        MenuPopupList popup = this.popup;
        // A closed popup is not reopened by a data change.
        if (popup.popupWindow.isShowing()) {
            popup.show();
        }
    }

    @Override // android.database.DataSetObserver
    public final void onInvalidated() {
        this.popup.dismiss();
    }
}
