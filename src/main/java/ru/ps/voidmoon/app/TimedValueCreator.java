/*
 * Parcelable creator that rebuilds TimedValue objects, which read the timestamp and then the type
 * in writeToParcel order.
 */
package ru.ps.voidmoon.app;

import android.os.Parcel;
import android.os.Parcelable;

/** Creator */
final class TimedValueCreator implements Parcelable.Creator {

	@Override
	public final Object[] newArray(final int size) {
		return new TimedValue[size];
	}

	@Override
	public final Object createFromParcel(final Parcel p) {
		return new TimedValue(p, (byte) 0);
	}
}
