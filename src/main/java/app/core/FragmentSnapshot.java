/*
 * Saved state of one fragment, under its id. CREATOR is a ParcelCreator of kind 1.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

public final class FragmentSnapshot implements Parcelable {
    public static final Parcelable.Creator<FragmentSnapshot> CREATOR = new ParcelCreator((byte) 1);
    public String id;

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
    }
}
