/*
 * Pairs an int value with a long timestamp and sorts by timestamp only, ascending.
 */
package ru.ps.moonday;

public class TimedValue implements Comparable
{
	public int value;
	public long timestamp;
	
	@Override
	public int compareTo(Object o)
	{
		// Two items with the same timestamp compare equal even when their values differ.
		TimedValue other = (TimedValue)o;
		if (this.timestamp>other.timestamp)
		    return 1;
		if (this.timestamp<other.timestamp)
		    return -1;
		return 0;
	}
	public TimedValue(int v, long ts)
	{
		this.value = v;
		this.timestamp = ts;
	}
}
