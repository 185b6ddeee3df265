/*
 * Parcelable form of a BackStackEntry: six ints per op in opData, the op fragment ids and
 * lifecycle state ordinals, then the entry's own fields. CREATOR is a ParcelCreator of kind 0.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;

/**
 * Writes a saved back-stack transaction to a Parcel in one fixed order that the reading side must
 * match field for field. The order is the op array, fragment ids, old and new state arrays, then
 * transition, name, index, the title resource and text, the short-title resource and text, the
 * source and target name lists, and the reordering flag as 1 or 0. Both title texts go through
 * TextUtils.writeToParcel rather than writeString, which keeps their styling spans.
 * describeContents reports 0, since no file descriptors are written.
 */
public final class BackStackSnapshot implements Parcelable {
    public static final Parcelable.Creator<BackStackSnapshot> CREATOR = new ParcelCreator((byte) 0);
    public int[] opData;
    public ArrayList<String> fragmentIds;
    public int[] oldStates;
    public int[] newStates;
    public int transition;
    public String name;
    public int index;
    public int titleRes;
    public CharSequence titleText;
    public int shortTitleRes;
    public CharSequence shortTitleText;
    public ArrayList<String> sourceNames;
    public ArrayList<String> targetNames;
    public boolean reorderingAllowed;

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeIntArray(opData);
        dest.writeStringList(fragmentIds);
        dest.writeIntArray(oldStates);
        dest.writeIntArray(newStates);
        dest.writeInt(transition);
        dest.writeString(name);
        dest.writeInt(index);
        dest.writeInt(titleRes);
        TextUtils.writeToParcel(titleText, dest, 0);
        dest.writeInt(shortTitleRes);
        TextUtils.writeToParcel(shortTitleText, dest, 0);
        dest.writeStringList(sourceNames);
        dest.writeStringList(targetNames);
        dest.writeInt(reorderingAllowed ? 1 : 0);
    }
}
