package ru.ps.moonday;

/**
 * One planetary hour: a twelfth of the daytime (sunrise to sunset) or of the night (sunset to the
 * next sunrise). The screens read the same values under two or three names.
 */
public final class DayPeriod
{
	private long start;
	private long end;
	private int planet;
	private boolean day;
	private int hour;

	public DayPeriod()
	{
		this(System.currentTimeMillis(), System.currentTimeMillis(), 0, true, true, 0, 0, 0L, 0L);
	}
	/**
	 * The weekday and the rise/set pair are part of the calculator's call; no caller reads them.
	 * @param planet planet of the hour, 0..6 in the order Sun, Venus, Mercury, Moon, Saturn, Jupiter, Mars
	 * @param current false only for a current hour that still belongs to the previous night
	 * @param day true for a daytime hour
	 * @param hour hour index 0..11 within the day or the night
	 */
	public DayPeriod(long start, long end, int planet, boolean current, boolean day, int hour, int weekday, long rise, long set)
	{
		this.start = start;
		this.end = end;
		this.planet = planet;
		this.day = day;
		this.hour = hour;
	}
	public final long getStart()
	{
		return this.start;
	}
	public final long getStartTime()
	{
		return this.start;
	}
	public final long getEnd()
	{
		return this.end;
	}
	public final long getEndTime()
	{
		return this.end;
	}
	public final int getIndex()
	{
		return this.planet;
	}
	public final int getPlanetIndex()
	{
		return this.planet;
	}
	public final int getNumber()
	{
		return this.hour;
	}
	public final int getHourIndex()
	{
		return this.hour;
	}
	public final int getSign()
	{
		return this.hour;
	}
	public final boolean isDay()
	{
		return this.day;
	}
}
