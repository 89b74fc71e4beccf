package ru.ps.moonday;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import ru.ps.astro.LunarDate;

/**
 * Each computation the calculator offers the app, on a known date in Moscow, checked against
 * published figures: Moon phases (USNO), eclipse maxima (NASA, Espenak), sunrise and sunset
 * (timeanddate.com), the March equinox. Sign ingresses, aspects, nakshatras and moonrises are
 * checked against ephemeris tables made with the Swiss Ephemeris 2.10 (swetest).
 */
public class MoonDayCalculatorTest
{
	private static final double LAT = 55.7558, LON = 37.6173;
	private static final long MIN = 60000L, TOLERANCE = 2 * MIN;
	/**
	 * The calculator times the disc centre (the app's default disc position), almanacs the upper
	 * limb. In Moscow at midsummer the Sun climbs 15.8' (its semidiameter) in 162 s.
	 */
	private static final long CENTRE_DELAY = 162000L;
	private MoonDayCalculator calculator;

	@Before
	public void setUp()
	{
		this.calculator = new MoonDayCalculator(true);
		// The app's defaults: no twilight, disc centre, refraction on.
		this.calculator.setAspectMode(0);
		this.calculator.setHouseMode(0);
		this.calculator.setAltitudeMode(1);
	}

	@After
	public void clearInterrupt()
	{
		Thread.interrupted();
	}

	static long utc(String time)
	{
		try
		{
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			format.setTimeZone(TimeZone.getTimeZone("UTC"));
			return format.parse(time).getTime();
		}
		catch (java.text.ParseException e)
		{
			throw new IllegalArgumentException(time, e);
		}
	}

	static void assertTime(String what, String expected, long actual)
	{
		assertTime(what, utc(expected), actual);
	}

	static void assertTime(String what, long expected, long actual)
	{
		assertTrue(what + ": expected " + expected + " got " + actual + " (off by " + (actual - expected) / 1000 + " s)",
				Math.abs(actual - expected) <= TOLERANCE);
	}

	static TimedValue find(List events, int value)
	{
		for (Object event : events)
			if (((TimedValue)event).value == value)
				return (TimedValue)event;
		throw new AssertionError("no event " + value);
	}

	@Test
	public void moonSignWithVoidOfCourse()
	{
		// 11 Jan 2024 12:00 UT the Moon is in Capricorn (01:33 Jan 10 - 03:01 Jan 12).
		long time = utc("2024-01-11 12:00:00");
		// Septener planets: the last aspect, the Sun conjunction at the new moon, is already past.
		long[] septener = this.calculator.computeLunarDay(time, true);
		assertEquals(9, septener[0]);
		assertEquals(0, septener[1]);
		assertTime("void from", "2024-01-11 11:57:25", septener[2]);
		assertTime("void until", "2024-01-12 03:01:20", septener[3]);
		// With Uranus to Pluto the last aspect is the Pluto conjunction at 02:33 Jan 12.
		long[] all = this.calculator.computeLunarDay(time, false);
		assertEquals(9, all[0]);
		assertEquals(1, all[1]);
		assertTime("sign start", "2024-01-10 01:33:20", all[2]);
		assertTime("last aspect", "2024-01-12 02:33:08", all[3]);
	}

	@Test
	public void signWithoutAspectsIsVoidThroughout()
	{
		// The Moon in Leo, 4 Jan 2026 13:43 - 6 Jan 16:57 UT, makes no aspect to the septener
		// planets: it is void of course for the whole sign.
		long[] leo = this.calculator.computeLunarDay(utc("2026-01-05 12:00:00"), true);
		assertEquals(4, leo[0]);
		assertEquals(0, leo[1]);
		assertTime("void from", "2026-01-04 13:43:26", leo[2]);
		assertTime("void until", "2026-01-06 16:56:47", leo[3]);
	}

	@Test
	public void signChangesWithAspects()
	{
		ArrayList result = this.calculator.collectMonthEvents(utc("2024-01-11 00:00:00"), utc("2024-01-13 00:00:00"), true, null);
		ArrayList all = (ArrayList)result.get(0), septener = (ArrayList)result.get(1);
		TimedValue aquarius = find(all, 10);
		assertTime("Moon enters Aquarius", "2024-01-12 03:01:20", aquarius.timestamp);
		assertTime("Moon enters Pisces", "2024-01-14 03:29:02", find(all, 11).timestamp);
		// Thinning keeps the last aspect before each ingress: the start of the void.
		TimedValue last = (TimedValue)all.get(all.indexOf(aquarius) - 1);
		assertEquals(10 * 100 + 1 * 10000, last.value);
		assertTime("Moon conjunct Pluto", "2024-01-12 02:33:08", last.timestamp);
		last = (TimedValue)septener.get(septener.indexOf(aquarius) - 1);
		assertEquals(1 * 100 + 1 * 10000, last.value);
		assertTime("Moon conjunct Sun", "2024-01-11 11:57:25", last.timestamp);
		// Later aspects in Aquarius thin this one out; the unthinned lists keep it.
		septener = (ArrayList)this.calculator.collectMonthEvents(utc("2024-01-12 00:00:00"), utc("2024-01-12 13:00:00"), false, null).get(1);
		assertTime("Moon square Jupiter", "2024-01-12 12:28:54", find(septener, 6 * 100 + 7 * 10000).timestamp);
	}

	@Test
	public void tithiLunarDay()
	{
		DayRecord day = this.calculator.findEvent(true, utc("2024-01-12 00:00:00"), LAT, LON, 0.0);
		assertEquals(0, day.getDayIndex());
		assertTime("new moon", "2024-01-11 11:57:00", day.getRiseTime());
		assertTime("elongation 12°", "2024-01-12 08:53:54", day.getSetTime());
		assertEquals(31, day.times.size());
		assertTime("next new moon", "2024-02-09 22:59:00", (Long)day.times.get(30));
	}

	@Test
	public void moonriseLunarDay()
	{
		DayRecord day = this.calculator.findEvent(false, utc("2024-01-12 12:00:00"), LAT, LON, 0.0);
		// The second lunar day runs from the first moonrise after the new moon to the next one.
		assertEquals(1, day.getDayIndex());
		assertTime("moonrise", "2024-01-12 07:19:59", day.getRiseTime());
		assertTime("next moonrise", "2024-01-13 07:37:56", day.getSetTime());
		ArrayList chain = day.times;
		assertTime("new moon", "2024-01-11 11:57:00", (Long)chain.get(0));
		assertTime("next new moon", "2024-02-09 22:59:00", (Long)chain.get(chain.size() - 1));
		assertTrue(chain.size() == 30 || chain.size() == 31);
		for (int i = 1; i < chain.size(); ++i)
			assertTrue((Long)chain.get(i) > (Long)chain.get(i - 1));
	}

	@Test
	public void moonriseLunarDayWhereTheMoonStaysDown()
	{
		// Murmansk (68.97 N, 33.08 E), June 2024: the Moon, far south of the equator, does not
		// rise there from 18 to 25 June, so the ninth lunar day lasts a week.
		DayRecord day = this.calculator.findEvent(false, utc("2024-06-21 09:00:00"), 68.97, 33.08, 0.0);
		assertEquals(8, day.getDayIndex());
		assertTime("moonrise", "2024-06-18 17:57:56", day.getRiseTime());
		assertTime("next moonrise", "2024-06-25 22:53:05", day.getSetTime());
		assertTime("new moon", "2024-06-06 12:38:00", (Long)day.times.get(0));
		assertTime("next new moon", "2024-07-05 22:57:00", (Long)day.times.get(day.times.size() - 1));
	}

	@Test
	public void nextLunarDayEvent()
	{
		// A minute before the first tithi ends, the next event is that end (kind 1), as the lunar
		// day notification schedules it.
		long time = utc("2024-01-12 08:52:54");
		DayRecord day = this.calculator.findEvent(true, time, LAT, LON, 0.0);
		DayRecord next = this.calculator.findPeriodEvent(time, day.getRiseTime(), day.getSetTime(), true, LAT, LON, 0.0);
		assertEquals(day.getSetTime(), next.getRiseTime(), 1000L);
		assertEquals(1L, next.getSetTime());
	}

	@Test
	public void phasesWithEclipseMarks()
	{
		ArrayList phases = this.calculator.matchSignTimes(utc("2024-03-01 00:00:00"), utc("2024-04-30 00:00:00"));
		String[] times = {"2024-03-03 15:23:00", "2024-03-10 09:00:00", "2024-03-17 04:11:00", "2024-03-25 07:00:00",
				"2024-04-02 03:15:00", "2024-04-08 18:21:00", "2024-04-15 19:13:00", "2024-04-23 23:49:00", "2024-05-01 11:27:00"};
		// Quarter index and eclipse type {none, lunar, solar}: a penumbral lunar eclipse at the
		// full moon of 25 March, the total solar eclipse at the new moon of 8 April.
		// The search runs on to the first quarter moment after the end.
		int[][] kinds = {{3, 0}, {0, 0}, {1, 0}, {2, 1}, {3, 0}, {0, 2}, {1, 0}, {2, 0}, {3, 0}};
		assertEquals(times.length, phases.size());
		for (int i = 0; i < times.length; ++i)
		{
			IndexedTimedValue phase = (IndexedTimedValue)phases.get(i);
			assertTime("phase " + i, times[i], phase.timestamp);
			assertArrayEquals(kinds[i], new int[]{phase.value, phase.index});
		}
	}

	@Test
	public void eclipsesOf2024()
	{
		ArrayList eclipses = this.calculator.scanLunarEvents(utc("2024-01-01 00:00:00"), utc("2025-01-01 00:00:00"));
		// Greatest eclipse, NASA: kind 0 lunar, kind 1 solar. Given to the second, so checked to a
		// minute, closer than Delta T (69 s), which the engine's UT results must not lose.
		String[] times = {"2024-03-25 07:12:51", "2024-04-08 18:17:20", "2024-09-18 02:44:18", "2024-10-02 18:45:04"};
		int[] kinds = {0, 1, 0, 1};
		assertEquals(times.length, eclipses.size());
		for (int i = 0; i < times.length; ++i)
		{
			assertEquals(kinds[i], ((TimedValue)eclipses.get(i)).value);
			assertEquals("eclipse " + i, utc(times[i]), ((TimedValue)eclipses.get(i)).timestamp, MIN);
		}
	}

	@Test
	public void nakshatras()
	{
		this.calculator.setGeocentric(false);
		// Sidereal (Lahiri) Moon in the 20th nakshatra, Purva Ashadha, 253°20' - 266°40'.
		DayRecord nakshatra = this.calculator.computeMoonPhase(utc("2024-01-11 06:00:00"));
		assertEquals(19, nakshatra.getDayIndex());
		assertTime("enters", "2024-01-10 14:10:11", nakshatra.getRiseTime());
		assertTime("leaves", "2024-01-11 12:08:58", nakshatra.getSetTime());
		ArrayList changes = this.calculator.collectPhaseSegments(utc("2024-01-11 06:00:00"), utc("2024-01-13 06:00:00"));
		// 280° - 293°20' is split in two halves of 6°40'.
		String[] times = {"2024-01-11 12:08:58", "2024-01-12 09:48:24", "2024-01-12 20:34:18", "2024-01-13 07:19:26"};
		assertEquals(times.length, changes.size());
		for (int i = 0; i < times.length; ++i)
		{
			assertEquals(20 + i, ((TimedValue)changes.get(i)).value);
			assertTime("nakshatra " + (20 + i), times[i], ((TimedValue)changes.get(i)).timestamp);
		}
	}

	@Test
	public void sunriseAndSunset()
	{
		long time = utc("2024-06-21 12:00:00");
		long[] rises = this.calculator.findCusps(time, LAT, LON, 0.0);
		long[] sets = this.calculator.findSunTimes(time, LAT, LON, 0.0);
		// Moscow 21 June 2024: sunrise 03:44:45, sunset 21:18:05 MSK.
		assertTime("sunrise", utc("2024-06-21 00:44:45") + CENTRE_DELAY, rises[rises.length - 2]);
		assertTime("sunset", utc("2024-06-21 18:18:05") - CENTRE_DELAY, sets[sets.length - 1]);
	}

	@Test
	public void planetaryHours()
	{
		long time = utc("2024-06-21 09:00:00");
		this.calculator.findCusps(time, LAT, LON, 0.0);
		this.calculator.fillSunTimes(time, LAT, LON, 0.0);
		ArrayList hours = this.calculator.buildDayPeriods(time, LAT, LON, 0.0, "Europe/Moscow", false, true);
		long rise = utc("2024-06-21 00:44:45") + CENTRE_DELAY, set = utc("2024-06-21 18:18:05") - CENTRE_DELAY;
		long hour = (set - rise) / 12;
		// Friday: the first day hour is Venus'; the sixth (index 5) follows in the Chaldean order
		// Venus, Mercury, Moon, Saturn, Jupiter, Mars.
		DayPeriod now = (DayPeriod)hours.get(0);
		assertEquals(6, now.getIndex());
		assertEquals(5, now.getSign());
		assertTrue(now.isDay());
		assertTime("hour start", rise + 5 * hour, now.getStart());
		assertTime("hour end", rise + 6 * hour, now.getEnd());
		assertEquals(25, hours.size());
		assertEquals(1, ((DayPeriod)hours.get(1)).getIndex());
		assertTime("first hour", rise, ((DayPeriod)hours.get(1)).getStart());
		DayPeriod night = (DayPeriod)hours.get(13);
		assertTime("first night hour", set, night.getStart());
		// Friday night starts with Mars' hour.
		assertEquals(6, night.getIndex());
		assertTrue(!night.isDay());
	}

	@Test
	public void tattvas()
	{
		long time = utc("2024-06-21 09:00:00");
		this.calculator.findCusps(time, LAT, LON, 0.0);
		ArrayList tattvas = this.calculator.buildPeriods(time, LAT, LON, 0.0, true);
		long rise = utc("2024-06-21 00:44:45") + CENTRE_DELAY;
		// 8 h 12 min after sunrise: the 21st period of 24 minutes.
		TimeRecord now = (TimeRecord)tattvas.get(0);
		assertEquals(21, now.getCount());
		assertTime("tattva start", rise + 20 * 24 * MIN, now.getStartTime());
		assertTime("tattva end", rise + 21 * 24 * MIN, now.getEndTime());
		assertTime("first tattva", rise, ((TimeRecord)tattvas.get(1)).getStartTime());
		assertEquals(0, ((TimeRecord)tattvas.get(1)).getCount());
	}

	@Test
	public void sunDay()
	{
		// The solar year starts at the first sunrise after the March equinox (20 March 2024 03:06
		// UT; Moscow sunrise 03:31 UT). 21 June is 93 days later: month 3, day 3, counted from 0.
		long[] day = this.calculator.cycleBoundaries(utc("2024-06-21 09:00:00"), LAT, LON, 0.0);
		assertEquals(3, day[0]);
		assertEquals(3, day[1]);
		assertTime("day start", utc("2024-06-21 00:44:45") + CENTRE_DELAY, day[2]);
		assertTime("day end", utc("2024-06-22 00:45:01") + CENTRE_DELAY, day[3]);
	}

	@Test
	public void sunDayBeforeTheYearsFirstSunrise()
	{
		// Between the equinox (20 March 1601 14:34 UT, the table's second year) and the next Moscow
		// sunrise it is still the last extra day of the year before: day 364, month 12.
		long[] day = this.calculator.cycleBoundaries(utc("1601-03-20 14:40:00"), LAT, LON, 0.0);
		assertArrayEquals(new long[]{12, 4}, new long[]{day[0], day[1]});
	}

	@Test
	public void phaseFraction()
	{
		assertEquals(0.5, this.calculator.moonPhaseAngle(utc("2024-01-25 17:54:00")), 1e-4);
		double newMoon = this.calculator.moonPhaseAngle(utc("2024-01-11 11:57:00"));
		assertEquals(0.0, Math.min(newMoon, 1.0 - newMoon), 1e-4);
		assertEquals(0.25, new LunarDate(utc("2024-01-18 03:52:00")).phase, 1e-4);
		long fullMoon = this.calculator.solveMoonTime(180.0, true);
		assertTrue(fullMoon > System.currentTimeMillis() && fullMoon < System.currentTimeMillis() + 30 * 86400000L);
		assertEquals(0.5, this.calculator.moonPhaseAngle(fullMoon), 1e-4);
	}

	@Test
	public void interruptedComputationsReturnNull()
	{
		Thread.currentThread().interrupt();
		long time = utc("2024-01-11 12:00:00");
		assertNull(this.calculator.findEvent(true, time, LAT, LON, 0.0));
		assertNull(this.calculator.findEvent(false, time, LAT, LON, 0.0));
		assertNull(this.calculator.computeMoonPhase(time));
		assertNull(this.calculator.computeLunarDay(time, false));
		assertNull(this.calculator.collectMonthEvents(time, time + 86400000L, false, null));
		assertNull(this.calculator.collectPhaseSegments(time, time + 86400000L));
		assertNull(this.calculator.scanLunarEvents(time, time + 86400000L));
		assertNull(this.calculator.matchSignTimes(time, time + 86400000L));
	}

	@Test
	public void interruptDuringTithiScanReturnsNull()
	{
		final int[] calls = {0};
		TimesListener interrupter = new TimesListener()
		{
			public void onTimesComputed(long start, long end, long req)
			{
				if (++calls[0] == 5)
					Thread.currentThread().interrupt();
			}
		};
		assertNull(this.calculator.findEventOrSpan(true, utc("2024-01-12 00:00:00"), LAT, LON, 0.0, interrupter));
	}

	@Test
	public void periodsNeedSunrisesFirst()
	{
		long time = utc("2024-06-21 09:00:00");
		assertTrue(this.calculator.buildPeriods(time, LAT, LON, 0.0, true).isEmpty());
		assertTrue(this.calculator.buildDayPeriods(time, LAT, LON, 0.0, "Europe/Moscow", false, true).isEmpty());
	}

	@Test
	public void noSunriseInThePolarDay()
	{
		// Murmansk has the midnight sun from 22 May to 22 July: no sunrise to count from.
		long time = utc("2024-06-21 09:00:00");
		assertEquals(-1, this.calculator.cycleBoundaries(time, 68.97, 33.08, 0.0)[0]);
		for (long rise : this.calculator.findCusps(time, 68.97, 33.08, 0.0))
			assertTrue(Math.abs(rise - time) > 10 * 86400000L);
		assertTrue(this.calculator.buildPeriods(time, 68.97, 33.08, 0.0, true).isEmpty());
	}

	@Test
	public void sunDayOutsideTheTableFails()
	{
		assertEquals(-1, this.calculator.cycleBoundaries(utc("3700-06-21 09:00:00"), LAT, LON, 0.0)[0]);
	}
}
