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
    public static Bundle callProvider(ContentResolver contentResolver, String str, Bundle bundle) {
        try {
            Objects.requireNonNull(contentResolver);
            ContentProviderClient acquireUnstableContentProviderClient = contentResolver.acquireUnstableContentProviderClient(CONTENT_URI);
            if (acquireUnstableContentProviderClient == null) {
                return null;
            }
            Bundle call;
            try {
                call = acquireUnstableContentProviderClient.call(str, (String) null, bundle);
            } catch (Throwable th) {
                // Close the client, keeping the original failure
                Equality.closeFinally(acquireUnstableContentProviderClient, th);
                if (th instanceof RemoteException) {
                    return null;
                }
                throw th;
            }
            acquireUnstableContentProviderClient.close();
            return call;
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
        Bundle call = callProvider(contentResolver, "get_display_settings", null);
        if (call != null) {
            return DisplaySettingsStore.fromBundle(call);
        }
        return null;
    }

    public static DisplaySettings load(Context context) {
        Objects.requireNonNull(context);
        SharedPreferences a = PreferencesProvider.getPreferences(context, "display_settings");
        int knownItems = a.getInt("known_items", 63);
        // Items unknown to the stored settings are shown by default
        int visibleItems = a.getInt("visible_items", ALL_ITEMS_MASK) | (~knownItems & ALL_ITEMS_MASK);
        // With a hypothetical mask of 7, known_items 3 and visible_items 1, visibleItems is 1 |
        // (~3 & 7) = 5, so bit 4 turns on.
        return new DisplaySettings(a.getBoolean("peak_relative", false), a.getBoolean("gpu_peak_relative", false), visibleItems & ALL_ITEMS_MASK, ErrorWrapper.clamp(a.getInt("items_per_row", 4), 1, DisplayItem.ENTRIES.getSize()), parseItemOrder(a.getString("item_order", null)), a.getBoolean("show_in_capture", true));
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
    public static List parseItemOrder(String str) {
        if (str == null || str.length() == 0) {
            return DisplayItem.ENTRIES;
        }
        Iterable parts = Arrays.asList(str.split(",", -1));
        ArrayList<DisplayItem> arrayList = new ArrayList<>();
        Iterator it = parts.iterator();
        while (it.hasNext()) {
            Integer itemId = toIntOrNull((String) it.next());
            DisplayItem displayItem = null;
            EntryIterator it2 = new EntryIterator(DisplayItem.ENTRIES);
            while (it2.hasNext()) {
                DisplayItem displayItem2 = (DisplayItem) it2.next();
                if (itemId != null && displayItem2.id == itemId.intValue()) {
                    displayItem = displayItem2;
                    break;
                }
            }
            if (displayItem != null) {
                arrayList.add(displayItem);
            }
        }
        // Append all items so missing ones follow the stored order, then drop duplicates
        ArrayList combined = new ArrayList<>(arrayList.size() + DisplayItem.ENTRIES.getSize());
        combined.addAll(arrayList);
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
    public static void setItemsPerRow(Context context, int i) {
        Objects.requireNonNull(context);
        int l = ErrorWrapper.clamp(i, 1, DisplayItem.ENTRIES.getSize());
        SharedPreferences a = PreferencesProvider.getPreferences(context, "display_settings");
        if (ErrorWrapper.clamp(a.getInt("items_per_row", 4), 1, DisplayItem.ENTRIES.getSize()) == l) {
            return;
        }
        a.edit().putInt("items_per_row", l).apply();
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
     * str is the key and z its default; z2 is written only when it differs from the stored or
     * default value.
     */
    public static void setFlag(Context context, String str, boolean z, boolean z2) {
        SharedPreferences prefs = PreferencesProvider.getPreferences(context, "display_settings");
        if (prefs.getBoolean(str, z) == z2) {
            return;
        }
        prefs.edit().putBoolean(str, z2).apply();
        context.getContentResolver().notifyChange(CONTENT_URI, (ContentObserver) null, 32776);
    }

    public final synchronized void setItemVisible(Context context, DisplayItem displayItem, boolean z) {
        Objects.requireNonNull(context);
        Objects.requireNonNull(displayItem);
        // Starts from load's effective mask, so items forced on by the known_items rule count as
        // visible.
        int i = load(context).visibleItems;
        int i2 = displayItem.id;
        int i3 = z ? i2 | i : i & (~i2);
        if (i3 == i) {
            return;
        }
        SharedPreferences a = PreferencesProvider.getPreferences(context, "display_settings");
        // Marking every item as known stops load from forcing them visible, so a hidden item stays
        // hidden.
        a.edit().putInt("visible_items", i3).putInt("known_items", ALL_ITEMS_MASK).apply();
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
