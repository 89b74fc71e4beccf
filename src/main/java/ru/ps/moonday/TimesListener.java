/*
 * Callback that receives a computed start and end time together with req.
 */
package ru.ps.moonday;

public interface TimesListener
{
	public void onTimesComputed(long start, long end, long req);
}
