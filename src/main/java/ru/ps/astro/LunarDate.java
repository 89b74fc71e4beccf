package ru.ps.astro;

import android.os.Parcel;
import android.os.Parcelable;

import ru.ps.moonday.MoonDayCalculator;

/**
 * A moment of the Moon's cycle for the phase list: its time, phase value, eclipse type and lunar
 * day. The phase value is a quarter index 0..3 for a quarter moment, or the phase in millionths
 * plus 10 for any other moment. The eclipse type indexes {none, lunar, solar}.
 */
public final class LunarDate implements Parcelable
{
	public static final Parcelable.Creator CREATOR = new ru.ps.voidmoon.app.BoundaryCreator();
	private static MoonDayCalculator calculator;
	/** Fraction of the lunation at the time, 0 = new moon, 0.5 = full moon. */
	public double phase;
	private long time;
	private int phaseValue;
	private int eclipseType;
	private int lunarDay;

	public LunarDate(long time)
	{
		synchronized (LunarDate.class)
		{
			if (calculator == null)
				calculator = new MoonDayCalculator(true);
			this.phase = calculator.moonPhaseAngle(time);
		}
		this.time = time;
		this.phaseValue = (int)(this.phase * 1000000.0D) + 10;
	}
	public LunarDate(long time, int phaseValue, int eclipseType, int lunarDay)
	{
		this.time = time;
		this.phaseValue = phaseValue;
		this.eclipseType = eclipseType;
		this.lunarDay = lunarDay;
		this.phase = phaseValue < 10 ? phaseValue / 4.0D : (phaseValue - 10) / 1000000.0D;
	}
	/** Reads what writeToParcel wrote; the byte only marks this constructor (BoundaryCreator). */
	public LunarDate(Parcel parcel, byte marker)
	{
		this(parcel.readLong(), parcel.readInt(), parcel.readInt(), parcel.readInt());
	}
	public final void writeToParcel(Parcel parcel, int flags)
	{
		parcel.writeLong(this.time);
		parcel.writeInt(this.phaseValue);
		parcel.writeInt(this.eclipseType);
		parcel.writeInt(this.lunarDay);
	}
	public final int describeContents()
	{
		return 0;
	}
	public final long getTime()
	{
		return this.time;
	}
	public final long getTimeMillis()
	{
		return this.time;
	}
	public final int getPhaseValue()
	{
		return this.phaseValue;
	}
	public final int getEclipseType()
	{
		return this.eclipseType;
	}
	public final int getLunarDay()
	{
		return this.lunarDay;
	}
}
