package ru.ps.moonday;

import a.ak;
import a.ao;
import a.s;

/**
 * Start moments of the solar years used by MoonDayCalculator.cycleBoundaries: the March
 * equinoxes, when the Sun's tropical longitude reaches 0°, from 1600 to 3599 AD (the calculator
 * uses 2000 entries; it reads dates through java.util.Calendar, which is Julian before 1582,
 * while the engine takes Gregorian dates). They are computed once through the ephemeris engine
 * and stored as epoch ms (UT), ascending.
 */
public final class MoonDayTable
{
	private static final int FIRST_YEAR = 1600;
	public static final long[] timestamps = new long[2000];

	static
	{
		synchronized (ak.class)
		{
			ak engine = new ak();
			// Sun (body 0), tropical, transit-longitude search. The year's search starts on 1 March.
			ao equinox = new ao(engine, 0, 2 | 131072, 0.0D);
			s date = new s();
			for (int i = 0; i < timestamps.length; ++i)
			{
				date.a(FIRST_YEAR + i, 3, 1, 0.0D);
				double jd = engine.a(equinox, date.a(), false, date.a() + 60.0D);
				timestamps[i] = Math.round((jd - s.a(jd) - 2440587.5D) * 86400000.0D);
			}
		}
	}
}
