/*
 * Holds a day index with a rise time and a set time, plus a next time and a last time that start
 * at 0 and are filled in later through their setters, and a list of entries.
 */
package ru.ps.moonday;

import java.util.ArrayList;

public final class DayRecord
{
	private int dayIndex;
	private long riseTime;
	private long setTime;
	private long nextTime;
	private long lastTime;
	public ArrayList times;
	
	public DayRecord(int index, long ut, long lt)
	{
		// All fields are zeroed first and then overwritten; nextTime and lastTime keep that 0
		// until setNextTime or setLastTime is called.
		this.dayIndex = 0;
		this.riseTime = 0;
		this.setTime = 0;
		this.nextTime = 0;	
		this.lastTime = 0;
		this.times = new ArrayList();
		this.dayIndex = index;
		this.riseTime = ut;
		this.setTime = lt;	
	}
	public DayRecord(int index, long ut, long lt, ArrayList entries, double fase, double prev, double next)
	{
		this(index, ut, lt);
		// Stores the caller's list itself in place of the empty one, so later changes through
		// either reference are seen by both.
		this.times = entries;
	}
	public final int getDayIndex()
	{
		return this.dayIndex;
	}
	public final long getRiseTime()
	{
		return this.riseTime;
	}
	public final long getSetTime()
	{
		return this.setTime;
	}
	public final long getNextTime()
	{
		return this.nextTime;
	}
	public final void setNextTime(long time)
	{
		this.nextTime = time;
	}
	public final long getLastTime()
	{
		return this.lastTime;
	}
	public final void setLastTime(long time)
	{
		this.lastTime = time;
	}
	public final String toString()
	{
		// Example: index 3, rise 1000, set 2000 prints "3, 1000,2000".
		return this.dayIndex + ", " + this.riseTime + "," + this.setTime;	
	}
}
