/*
 * Holds a start time, an end time and a count; the no-argument form stamps both times with the
 * current clock and a count of zero.
 */
package ru.ps.moonday;

public final class TimeRecord
{
	private long startTime;
	private long endTime;
	private int  count;
	public TimeRecord()
	{
		this.startTime = System.currentTimeMillis();
		this.endTime = System.currentTimeMillis();
		this.count = 0;
	}
	public TimeRecord(long start, long end, int k, boolean flag)
	{
		this.startTime = start;
		this.endTime = end;
		this.count = k;
	}
	public final long getStartTime()
	{
		return this.startTime;
	}
	public final long getEndTime()
	{
		return this.endTime;
	}
	/**
	 * The end time is the only value that can change after construction.
	 */
	public final void setEndTime(long end)
	{
		this.endTime = end;
	}
	public final int getCount()
	{
		return this.count;
	}
}
