/*
 * Base for screen tests. Before each test it sets the default time zone and a manual position and
 * date in the app's preferences, and empties the three static date lists of VoidMoonApplication.
 * After each test it clears the thread's interrupt flag and empties those lists again, so no test
 * starts with another test's state.
 */
package ru.ps.voidmoon.app;

import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.robolectric.RuntimeEnvironment;

import ru.ps.stand.StandInRule;

/** Moscow, 10 March 2030 12:00 Moscow time, as the manual position and date; no stored lists. */
abstract class MoonScreenFixture {
	static final double LAT = 55.7558, LON = 37.6173;
	long when;
	/** The local stand-in of the servers; it also pauses the screens a test leaves open. */
	@Rule public StandInRule server = new StandInRule();

	@Before
	public void setPosition() {
		TimeZone.setDefault(TimeZone.getTimeZone("Europe/Moscow"));
		Calendar c = Calendar.getInstance();
		// clear() wipes every field, including the milliseconds of the current time, so the set
		// below gives the same exact instant on every run.
		c.clear();
		c.set(2030, Calendar.MARCH, 10, 12, 0, 0);
		when = c.getTimeInMillis();
		SharedPreferences.Editor e = VoidMoonApplication.getPrefs(RuntimeEnvironment.getApplication()).edit();
		// Coordinates are stored as longs scaled by 1e7: 55.7558 is stored as 557558000.
		e.putLong("latitude_man", (long) (LAT * 1e7)).putLong("longitude_man", (long) (LON * 1e7))
				.putLong("date_", when).putBoolean("NOTisdateman", false).putBoolean("NOTislocman", true)
				.putBoolean("NOTistzman", true).putBoolean("HIDENOPOS", true).commit();
		VoidMoonApplication.dayDates = new ArrayList();
		VoidMoonApplication.lunarDates = new ArrayList();
		VoidMoonApplication.nodeDates = new ArrayList();
	}

	@After
	public void clearInterrupt() {
		// Thread.interrupted() reads and resets the flag, so an interrupt left by one test cannot
		// make the next test's sleeps throw.
		Thread.interrupted();
		VoidMoonApplication.dayDates = new ArrayList();
		VoidMoonApplication.lunarDates = new ArrayList();
		VoidMoonApplication.nodeDates = new ArrayList();
	}
}
