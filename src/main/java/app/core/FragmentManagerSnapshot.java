/*
 * Parcelable snapshot of several lists, an array, an int and a title. CREATOR is a ParcelCreator
 * of kind 6 and has to read the fields back in the exact order writeToParcel writes them.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public final class FragmentManagerSnapshot implements Parcelable {
    public static final Parcelable.Creator<FragmentManagerSnapshot> CREATOR = new ParcelCreator((byte) 6);
    public ArrayList names;
    public ArrayList aliases;
    public BackStackSnapshot[] entries;
    public int flags;
    public String title;
    public ArrayList tokens;
    public ArrayList alerts;
    public ArrayList sessions;

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // The flags parameter shadows the field: it is only passed to writeTypedArray, while
        // this.flags is written as data.
        dest.writeStringList(this.names);
        dest.writeStringList(this.aliases);
        dest.writeTypedArray(this.entries, flags);
        dest.writeInt(this.flags);
        dest.writeString(this.title);
        dest.writeStringList(this.tokens);
        dest.writeTypedList(this.alerts);
        dest.writeTypedList(this.sessions);
    }
}
