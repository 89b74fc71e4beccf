/*
 * A TimedValue that also carries an index; ordering still follows only the timestamp.
 */
package ru.ps.moonday;

public final class IndexedTimedValue extends TimedValue
{
	public int index;
	public IndexedTimedValue(int k, int index, long t)
	{
		super(k, t);
		this.index = index;
	}
}
