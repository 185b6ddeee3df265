/*
 * Queries font providers: for each LoadRequest it resolves the provider by authority and reads the
 * fonts that answer the request's query.
 */
package app.core;

import android.content.ContentUris;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public final class FontProviderFetcher {

    /**
     * Builds one FontInfo array per request, in request order. If a provider returns no cursor,
     * the loop stops and returns the groups gathered so far with failed set to true.
     */
    public static FontFetchResult fetch(Context context, List loadRequests) throws PackageManager.NameNotFoundException {
        ArrayList fontGroups = new ArrayList();
        for (int i = 0; i < loadRequests.size(); i++) {
            LoadRequest request = (LoadRequest) loadRequests.get(i);
            ProviderInfo provider = context.getPackageManager().resolveContentProvider(request.authority, 0);
            // The authority must resolve to a provider from the request's own package. Otherwise
            // the call throws, and groups already read for earlier requests are not returned.
            if (provider == null || !provider.packageName.equals(request.packageName)) {
                throw new PackageManager.NameNotFoundException("No package found for authority: " + request.authority);
            }
            FontInfo[] fonts = query(context, request);
            if (fonts == null) {
                return new FontFetchResult(fontGroups, true);
            }
            fontGroups.add(fonts);
        }
        return new FontFetchResult(fontGroups, false);
    }

    /**
     * Reads the provider's rows for the request; null when the provider gives no cursor.
     */
    public static FontInfo[] query(Context context, LoadRequest request) {
        Uri uri = new Uri.Builder().scheme("content").authority(request.authority).build();
        // Font files are addressed under the file path when rows carry a file_id.
        Uri fileBaseUri = new Uri.Builder().scheme("content").authority(request.authority).appendPath("file").build();
        String[] projection = {"_id", "file_id", "font_ttc_index", "font_weight", "font_italic", "result_code"};
        ArrayList fonts = new ArrayList();
        // The request's query is passed as the selection argument. Try-with-resources closes the
        // cursor on every path.
        try (Cursor cursor = context.getContentResolver().query(uri, projection, "query = ?", new String[]{request.query}, null)) {
            if (cursor == null) {
                return null;
            }
            // getColumnIndex returns -1 for a column the provider does not supply, and each read
            // below then uses a default.
            int resultColumn = cursor.getColumnIndex("result_code");
            int idColumn = cursor.getColumnIndex("_id");
            int fileIdColumn = cursor.getColumnIndex("file_id");
            int ttcColumn = cursor.getColumnIndex("font_ttc_index");
            int weightColumn = cursor.getColumnIndex("font_weight");
            int italicColumn = cursor.getColumnIndex("font_italic");
            while (cursor.moveToNext()) {
                // A missing result_code counts as 0, which marks the font usable.
                int resultCode = resultColumn != -1 ? cursor.getInt(resultColumn) : 0;
                Uri fontUri = fileIdColumn == -1
                        ? ContentUris.withAppendedId(uri, cursor.getLong(idColumn))
                        : ContentUris.withAppendedId(fileBaseUri, cursor.getLong(fileIdColumn));
                int ttcIndex = ttcColumn != -1 ? cursor.getInt(ttcColumn) : 0;
                // When the weight column is missing, 400 is used.
                int weight = weightColumn != -1 ? cursor.getInt(weightColumn) : 400;
                // Italic is true only when the column exists and holds 1. Any other value reads as
                // upright.
                boolean italic = italicColumn != -1 && cursor.getInt(italicColumn) == 1;
                fonts.add(new FontInfo(fontUri, ttcIndex, weight, italic, resultCode));
            }
        }
        // A cursor with no rows gives an empty array, not null.
        return (FontInfo[]) fonts.toArray(new FontInfo[0]);
    }
}
