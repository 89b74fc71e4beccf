/*
 * Lets Android rebuild CityInfo objects, and arrays of them, when they are read back from a
 * Parcel.
 */
package ru.ps.data;

import android.os.Parcel;
import android.os.Parcelable;

final class ItemCreator implements Parcelable.Creator<CityInfo>
{
	public final CityInfo[] newArray(int size)
	{
		return new CityInfo[size];
	}
	public final CityInfo createFromParcel(Parcel parcel)
	{
		return new CityInfo(parcel);
	}
}
