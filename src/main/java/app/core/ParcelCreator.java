/*
 * Parcelable.Creator chosen by kind: 0 reads a BackStackSnapshot, 1 a FragmentSnapshot and any
 * other kind (6) a FragmentManagerSnapshot, each in the order its writeToParcel writes.
 */
package app.core;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * Rebuilds one of three snapshot types from a Parcel. The kind fixed at construction picks the
 * type in both createFromParcel and newArray. So a creator of kind 0 only yields BackStackSnapshot
 * objects and arrays, kind 1 only FragmentSnapshot, and every other kind FragmentManagerSnapshot.
 */
public final class ParcelCreator implements Parcelable.Creator {
    public final byte kind;

    public ParcelCreator(byte kind) {
        this.kind = kind;
    }

    @Override
    public final Object createFromParcel(Parcel in) {
        // A Parcel carries no field names, so each value must be read in exactly the sequence it
        // was written. Reading one out of turn shifts every later value.
        switch (kind) {
            case 0:
                BackStackSnapshot entry = new BackStackSnapshot();
                entry.opData = in.createIntArray();
                entry.fragmentIds = in.createStringArrayList();
                entry.oldStates = in.createIntArray();
                entry.newStates = in.createIntArray();
                entry.transition = in.readInt();
                entry.name = in.readString();
                entry.index = in.readInt();
                entry.titleRes = in.readInt();
                // Title texts go through TextUtils.CHAR_SEQUENCE_CREATOR rather than readString,
                // so styled text keeps its spans. Each text sits right after its resource id.
                entry.titleText = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(in);
                entry.shortTitleRes = in.readInt();
                entry.shortTitleText = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(in);
                entry.sourceNames = in.createStringArrayList();
                entry.targetNames = in.createStringArrayList();
                // The flag travels as an int: 0 reads as false and any other value as true.
                entry.reorderingAllowed = in.readInt() != 0;
                return entry;
            case 1:
                FragmentSnapshot fragment = new FragmentSnapshot();
                fragment.id = in.readString();
                return fragment;
            default:
                FragmentManagerSnapshot snapshot = new FragmentManagerSnapshot();
                snapshot.names = in.createStringArrayList();
                snapshot.aliases = in.createStringArrayList();
                // Nested back-stack entries are read as one typed array through
                // BackStackSnapshot.CREATOR. A null array written to the parcel comes back as
                // null.
                snapshot.entries = in.createTypedArray(BackStackSnapshot.CREATOR);
                snapshot.flags = in.readInt();
                snapshot.title = in.readString();
                snapshot.tokens = in.createStringArrayList();
                snapshot.alerts = in.createTypedArrayList(Bundle.CREATOR);
                snapshot.sessions = in.createTypedArrayList(Bundle.CREATOR);
                return snapshot;
        }
    }

    @Override
    public final Object[] newArray(int size) {
        // Each array's element type matches what createFromParcel builds for the same kind, so the
        // parceled objects can be stored in it.
        switch (kind) {
            case 0:
                return new BackStackSnapshot[size];
            case 1:
                return new FragmentSnapshot[size];
            default:
                return new FragmentManagerSnapshot[size];
        }
    }
}
