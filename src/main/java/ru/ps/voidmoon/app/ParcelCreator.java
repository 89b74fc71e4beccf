/*
 * Parcelable creator that rebuilds a CalendarEvent from a Parcel and allocates CalendarEvent
 * arrays of the requested size.
 */
package ru.ps.voidmoon.app;

import android.os.Parcel;
import android.os.Parcelable;

final class ParcelCreator implements Parcelable.Creator {

    public final CalendarEvent createFromParcel(Parcel parcel) {
        return new CalendarEvent(parcel, (byte)0);
    }

    public final CalendarEvent[] newArray(int size) {
        return new CalendarEvent[size];
    }
}
