package ru.ps.voidmoon.app;

import android.os.Parcel;
import android.os.Parcelable;

import ru.ps.astro.LunarDate;

/** Creator */
public final class BoundaryCreator implements Parcelable.Creator {

	@Override
	public final Object[] newArray(final int size) {
		return new LunarDate[size];
	}

	@Override
	public final Object createFromParcel(final Parcel p) {
		// The byte is only a marker; reading the parcel is left to LunarDate (the Boundary of the calendar).
		return new LunarDate(p, (byte) 0);
	}
}
