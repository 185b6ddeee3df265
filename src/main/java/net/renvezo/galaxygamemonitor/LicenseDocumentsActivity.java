/*
 * Shows the license documents of the libraries the app and module are built with: one section
 * naming each library with its license, one with the license notices. The search field filters
 * both sections after every edit; a section whose rows all fail the query hides its heading, and
 * a note shows when nothing matches at all.
 */
package net.renvezo.galaxygamemonitor;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.lang.invoke.VarHandle;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

import app.core.BundleCallback;
import app.core.LicenseSearchWatcher;
import app.core.MonitorCallback;

public final class LicenseDocumentsActivity extends AppCompatActivity {
    private EditText search;
    private TextView noMatches;

    /**
     * Shows the rows whose text contains query, ignoring case, and hides the others; the heading
     * is shown only while some row is. Returns the number of rows shown.
     */
    public static Object filterRows(ArrayList items, View heading, String query) {
        String needle = query.trim().toLowerCase(Locale.ROOT);
        int shown = 0;
        Iterator iterator = items.iterator();
        while (iterator.hasNext()) {
            TextView row = (TextView) iterator.next();
            boolean matches = row.getText().toString().toLowerCase(Locale.ROOT).contains(needle);
            row.setVisibility(matches ? View.VISIBLE : View.GONE);
            if (matches) {
                shown++;
            }
        }
        heading.setVisibility(shown > 0 ? View.VISIBLE : View.GONE);
        return shown;
    }

    /**
     * Filters both sections by the search field's text and shows the no-match note when neither
     * keeps a row.
     */
    public static void applySearchFilter(LicenseDocumentsActivity activity, BundleCallback filterFirst,
                                       BundleCallback filterSecond) {
        String query = activity.search.getText().toString();
        int shown = (Integer) filterFirst.invoke(query) + (Integer) filterSecond.invoke(query);
        activity.noMatches.setVisibility(shown == 0 ? View.VISIBLE : View.GONE);
    }

    private static ArrayList addRows(LinearLayout section, String[] rows) {
        ArrayList views = new ArrayList(rows.length);
        for (String text : rows) {
            TextView row = new TextView(section.getContext());
            row.setText(text);
            row.setTextIsSelectable(true);
            row.setPadding(0, 0, 0, (int) (section.getResources().getDisplayMetrics().density * 12.0f));
            section.addView(row);
            views.add(row);
        }
        return views;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_license_documents);
        this.setTitle(R.string.license_documents);
        this.search = (EditText) this.findViewById(R.id.license_search);
        this.noMatches = (TextView) this.findViewById(R.id.license_no_matches);
        MonitorCallback libraries = new MonitorCallback((byte) 1);
        libraries.first = addRows((LinearLayout) this.findViewById(R.id.license_libraries),
                this.getResources().getStringArray(R.array.license_libraries));
        libraries.second = this.findViewById(R.id.license_libraries_heading);
        VarHandle.storeStoreFence();
        MonitorCallback notices = new MonitorCallback((byte) 1);
        notices.first = addRows((LinearLayout) this.findViewById(R.id.license_notices),
                this.getResources().getStringArray(R.array.license_notices));
        notices.second = this.findViewById(R.id.license_notices_heading);
        VarHandle.storeStoreFence();
        LicenseSearchWatcher watcher = new LicenseSearchWatcher();
        watcher.activity = this;
        watcher.filterFirst = libraries;
        watcher.filterSecond = notices;
        VarHandle.storeStoreFence();
        this.search.addTextChangedListener(watcher);
        LicenseDocumentsActivity.applySearchFilter(this, libraries, notices);
    }
}
