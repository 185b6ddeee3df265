/*
 * Refilters the license document list after every edit of the search text by calling
 * LicenseDocumentsActivity.applySearchFilter with the activity and both callbacks; the before-change
 * and during-change hooks do nothing.
 */
package app.core;

import android.text.Editable;
import android.text.TextWatcher;

import net.renvezo.galaxygamemonitor.LicenseDocumentsActivity;

// ライセンス文書検索欄の変更に反応して一覧をフィルタするリスナー。
public final class LicenseSearchWatcher implements TextWatcher {
    public LicenseDocumentsActivity activity;
    public BundleCallback filterFirst;
    public BundleCallback filterSecond;

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable s) {
        // Runs on every completed edit, deletions included, so the list follows the final text.
        LicenseDocumentsActivity.applySearchFilter(activity, filterFirst, filterSecond);
    }
}
