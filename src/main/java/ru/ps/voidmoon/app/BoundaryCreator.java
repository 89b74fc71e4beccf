package ru.ps.voidmoon.app;

import android.os.Parcel;
import android.os.Parcelable;

/** Creator */
final class BoundaryCreator implements Parcelable.Creator {

	@Override
	public final Object[] newArray(final int size) {
		return new Boundary[size];
	}

	@Override
	public final Object createFromParcel(final Parcel p) {
		// The byte is only a marker; reading the parcel is left to Boundary.
		return new Boundary(p, (byte) 0);
	}
}
