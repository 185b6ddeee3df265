/*
 * Reads and writes display settings kept in the "display_settings" shared preferences, and fetches
 * them from a content provider at CONTENT_URI. load and fromBundle build a DisplaySettings the
 * same way: visible bits masked to ALL_ITEMS_MASK, items per row clamped to 1..entry count, and
 * the order parsed by parseItemOrder. Only load also forces on items missing from known_items.
 * Each setter compares with the stored value first, and only on a change applies the edit and
 * calls notifyChange on CONTENT_URI.
 */
package app.core;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

public final class DisplaySettingsStore {
    public static final DisplaySettingsStore INSTANCE = new DisplaySettingsStore();
    /**
     * Matches load's fallbacks when nothing is stored: all items visible, four per row, default
     * order, shown in capture.
     */
    public static final DisplaySettings DEFAULT_SETTINGS;
    /**
     * OR of every DisplayItem id, so ids act as bit flags; stored masks are ANDed with it to drop
     * bits no entry has.
     */
    public static final int ALL_ITEMS_MASK;

    static {
        short x = 0;
        EntryIterator it = new EntryIterator(DisplayItem.ENTRIES);
        while (it.hasNext()) {
            x |= ((DisplayItem) it.next()).id;
        }
        ALL_ITEMS_MASK = x;
        DEFAULT_SETTINGS = new DisplaySettings(false, false, ALL_ITEMS_MASK, 4, DisplayItem.ENTRIES, true);
    }

    /**
     * Returns null when no provider client is available or the call throws RemoteException,
     * closing the client in both the success and failure paths; any other failure is rethrown
     * unchecked.
     */
    public static Bundle callProvider(ContentResolver contentResolver, String method, Bundle bundle) {
        try {
            Objects.requireNonNull(contentResolver);
            ContentProviderClient client = contentResolver.acquireUnstableContentProviderClient(CONTENT_URI);
            if (client == null) {
                return null;
            }
            Bundle result;
            try {
                result = client.call(method, null, bundle);
            } catch (Throwable th) {
                // Close the client, keeping the original failure
                Equality.closeFinally(client, th);
                if (th instanceof RemoteException) {
                    return null;
                }
                throw th;
            }
            client.close();
            return result;
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    /**
     * Null means no provider, a RemoteException, or no Bundle returned.
     */
    public static DisplaySettings fetchFromProvider(Context context) {
        ContentResolver contentResolver = context.getContentResolver();
        Objects.requireNonNull(contentResolver);
        Bundle result = callProvider(contentResolver, "get_display_settings", null);
        if (result != null) {
            return DisplaySettingsStore.fromBundle(result);
        }
        return null;
    }

    public static DisplaySettings load(Context context) {
        Objects.requireNonNull(context);
        SharedPreferences prefs = PreferencesProvider.getPreferences(context, "display_settings");
        int knownItems = prefs.getInt("known_items", 63);
        // Items unknown to the stored settings are shown by default
        int visibleItems = prefs.getInt("visible_items", ALL_ITEMS_MASK) | (~knownItems & ALL_ITEMS_MASK);
        // With a hypothetical mask of 7, known_items 3 and visible_items 1, visibleItems is 1 |
        // (~3 & 7) = 5, so bit 4 turns on.
        return new DisplaySettings(prefs.getBoolean("peak_relative", false), prefs.getBoolean("gpu_peak_relative", false), visibleItems & ALL_ITEMS_MASK, ErrorWrapper.clamp(prefs.getInt("items_per_row", 4), 1, DisplayItem.ENTRIES.getSize()), parseItemOrder(prefs.getString("item_order", null)), prefs.getBoolean("show_in_capture", true));
    }

    /**
     * Unlike load, applies no known_items rule, so a bit missing from the Bundle's mask stays
     * hidden.
     */
    public static DisplaySettings fromBundle(Bundle bundle) {
        return new DisplaySettings(bundle.getBoolean("peak_relative", false), bundle.getBoolean("gpu_peak_relative", false), bundle.getInt("visible_items", ALL_ITEMS_MASK) & ALL_ITEMS_MASK, ErrorWrapper.clamp(bundle.getInt("items_per_row", 4), 1, DisplayItem.ENTRIES.getSize()), parseItemOrder(bundle.getString("item_order")), bundle.getBoolean("show_in_capture", true));
    }

    /**
     * Null or empty input gives the default ENTRIES list. Parts that parse to an int matching an
     * entry id are kept in their given order; unparsable or unknown ids are skipped, so "5,x,1"
     * keeps the entries with ids 5 and 1.
     */
    public static List parseItemOrder(String text) {
        if (text == null || text.length() == 0) {
            return DisplayItem.ENTRIES;
        }
        Iterable parts = Arrays.asList(text.split(",", -1));
        ArrayList<DisplayItem> ordered = new ArrayList<>();
        Iterator partIterator = parts.iterator();
        while (partIterator.hasNext()) {
            Integer itemId = toIntOrNull((String) partIterator.next());
            DisplayItem match = null;
            EntryIterator entries = new EntryIterator(DisplayItem.ENTRIES);
            while (entries.hasNext()) {
                DisplayItem entry = (DisplayItem) entries.next();
                if (itemId != null && entry.id == itemId.intValue()) {
                    match = entry;
                    break;
                }
            }
            if (match != null) {
                ordered.add(match);
            }
        }
        // Append all items so missing ones follow the stored order, then drop duplicates
        ArrayList combined = new ArrayList<>(ordered.size() + DisplayItem.ENTRIES.getSize());
        combined.addAll(ordered);
        combined.addAll(DisplayItem.ENTRIES);
        return CollectionUtils.distinct(combined);
    }

    public static String serializeItemOrder(List list) {
        Objects.requireNonNull(list);
        return CollectionUtils.joinToString(list, ",", new DexKitFilter((byte) 2), 30);
    }

    /**
     * Both sides are clamped, so requesting 0 when 1 is stored writes nothing.
     */
    public static void setItemsPerRow(Context context, int itemsPerRow) {
        Objects.requireNonNull(context);
        int clamped = ErrorWrapper.clamp(itemsPerRow, 1, DisplayItem.ENTRIES.getSize());
        SharedPreferences prefs = PreferencesProvider.getPreferences(context, "display_settings");
        if (ErrorWrapper.clamp(prefs.getInt("items_per_row", 4), 1, DisplayItem.ENTRIES.getSize()) == clamped) {
            return;
        }
        prefs.edit().putInt("items_per_row", clamped).apply();
        context.getContentResolver().notifyChange(CONTENT_URI, (ContentObserver) null, 32776);
    }

    public static void setItemOrder(Context context, List list) {
        Objects.requireNonNull(context);
        Objects.requireNonNull(list);
        // The list must have one slot per entry and no duplicates; otherwise IllegalArgumentException is
        // thrown and nothing is stored.
        if (list.size() == DisplayItem.ENTRIES.values.length && CollectionUtils.distinct(list).size() == list.size()) {
            if (Equality.areEqual(load(context).itemOrder, list)) {
                return;
            }
            PreferencesProvider.getPreferences(context, "display_settings").edit().putString("item_order", serializeItemOrder(list)).apply();
            context.getContentResolver().notifyChange(CONTENT_URI, (ContentObserver) null, 32776);
            return;
        }
        throw new IllegalArgumentException("Failed requirement.");
    }

    /**
     * key names the flag and defaultValue is its default; value is written only when it differs
     * from the stored or default value.
     */
    public static void setFlag(Context context, String key, boolean defaultValue, boolean value) {
        SharedPreferences prefs = PreferencesProvider.getPreferences(context, "display_settings");
        if (prefs.getBoolean(key, defaultValue) == value) {
            return;
        }
        prefs.edit().putBoolean(key, value).apply();
        context.getContentResolver().notifyChange(CONTENT_URI, (ContentObserver) null, 32776);
    }

    public final synchronized void setItemVisible(Context context, DisplayItem item, boolean visible) {
        Objects.requireNonNull(context);
        Objects.requireNonNull(item);
        // Starts from load's effective mask, so items forced on by the known_items rule count as
        // visible.
        int current = load(context).visibleItems;
        int bit = item.id;
        int updated = visible ? bit | current : current & (~bit);
        if (updated == current) {
            return;
        }
        SharedPreferences prefs = PreferencesProvider.getPreferences(context, "display_settings");
        // Marking every item as known stops load from forcing them visible, so a hidden item stays
        // hidden.
        prefs.edit().putInt("visible_items", updated).putInt("known_items", ALL_ITEMS_MASK).apply();
        context.getContentResolver().notifyChange(CONTENT_URI, (ContentObserver) null, 32776);
    }

    public static final Uri CONTENT_URI = Uri.parse("content://net.renvezo.galaxygamemonitor.settings/display");

    /** The decimal int that text spells, or null when it is not one. */
    private static Integer toIntOrNull(String text) {
        try {
            return Integer.valueOf(text);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * The unchecked cast lets a checked Throwable escape undeclared; the method never returns
     * normally.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable th) throws T {
        throw (T) th;
    }
}
