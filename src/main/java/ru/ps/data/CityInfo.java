/*
 * Holds one place chosen from a city list (its name, latitude and longitude in degrees, time zone
 * id and population) and passes it between Android components as a Parcelable, with writeToParcel
 * and the Parcel constructor carrying the five fields in one fixed layout.
 */
package ru.ps.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A place picked from a city list: name, coordinates in degrees, time zone id and population.
 */
public final class CityInfo implements Parcelable
{
	public static final Parcelable.Creator<CityInfo> CREATOR = new ItemCreator();
	/**
	 * Name and time zone start as empty strings, so a fresh instance returns them non-null until a
	 * setter or the parcel replaces them.
	 */
	private String name = "";
	private double latitude;
	private double longitude;
	private String timeZone = "";
	private long population;

	public CityInfo()
	{
	}
	CityInfo(Parcel parcel)
	{
		// The read order must match writeToParcel.
		this.name = parcel.readString();
		this.latitude = parcel.readDouble();
		this.longitude = parcel.readDouble();
		this.timeZone = parcel.readString();
		this.population = parcel.readLong();
	}
	public final void writeToParcel(Parcel parcel, int flags)
	{
		parcel.writeString(this.name);
		parcel.writeDouble(this.latitude);
		parcel.writeDouble(this.longitude);
		parcel.writeString(this.timeZone);
		parcel.writeLong(this.population);
	}
	public final int describeContents()
	{
		// None of the fields is a file descriptor, so no content flags are reported.
		return 0;
	}
	public final String getName()
	{
		return this.name;
	}
	public final void setName(String name)
	{
		this.name = name;
	}
	public final double getLatitude()
	{
		return this.latitude;
	}
	public final void setLatitude(double latitude)
	{
		this.latitude = latitude;
	}
	public final double getLongitude()
	{
		return this.longitude;
	}
	public final void setLongitude(double longitude)
	{
		this.longitude = longitude;
	}
	public final String getTimeZone()
	{
		return this.timeZone;
	}
	/**
	 * Returns the same id as getTimeZone.
	 */
	public final String getTimeZoneId()
	{
		return this.timeZone;
	}
	public final String getTimezoneId()
	{
		return this.timeZone;
	}
	public final void setTimeZone(String timeZone)
	{
		this.timeZone = timeZone;
	}
	public final void setPopulation(long population)
	{
		this.population = population;
	}
}
