package ru.ps.voidmoon.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ru.ps.astro.LunarDate;
import ru.ps.moonday.TimedValue;
import ru.ps.voidmoon.R;

/**
 * The calendar for Moscow in March 2030 (manual position and date): its month change, and day
 * taps opening the day's periods or phases.
 */
@RunWith(RobolectricTestRunner.class)
public class MoonCalendarTest extends MoonScreenFixture {

	/** Runs the main looper until the condition holds (the loads run on threads and post back). */
	static void await(Callable<Boolean> done) throws Exception {
		long end = System.currentTimeMillis() + 120000;
		while (!done.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The grid cell of a day of the shown month. */
	static View cell(ACalendarView a, int day) {
		ViewGroup grid = (ViewGroup) a.findViewById(R.id.gridview);
		for (int pos = 0; pos < a.adapter.getCount(); pos++) {
			View v = a.adapter.getView(pos, null, grid);
			if (Integer.toString(day).equals(((VView) v.findViewById(R.id.date_t)).getText())) return v;
		}
		throw new AssertionError("no cell for day " + day);
	}

	@Test
	public void monthChangeShowsTheNextMonthsPeriodsAndADayTapOpensThem() throws Exception {
		final ACalendarView a = Robolectric.buildActivity(ACalendarView.class).setup().get();
		await(() -> a.progressBar.getVisibility() == View.GONE && a.phaseRanges.size() > 0);
		a.findViewById(R.id.next_t).performClick();
		await(() -> a.progressBar.getVisibility() == View.GONE);
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(a.adapter.getTime());
		assertEquals(Calendar.APRIL, c.get(Calendar.MONTH));
		assertEquals("2030-04", ((VView) a.findViewById(R.id.title_t)).getText());
		// The periods are the calculator's sign changes and void-of-course starts from three days
		// before April to three days after the start of its last day.
		c.set(2030, Calendar.MARCH, 29, 0, 0, 0);
		c.set(Calendar.MILLISECOND, 0);
		ArrayList changes = (ArrayList) a.getMoonSettings().collectMonthEvents(c.getTimeInMillis(),
				c.getTimeInMillis() + 35 * 86400000L, true, null).get(1);
		assertEquals(changes.size() - 1, a.phaseRanges.size());

		for (int i = 0; i < a.phaseRanges.size(); i++) {
			CalendarEvent e = (CalendarEvent) a.phaseRanges.get(i);
			assertEquals(((TimedValue) changes.get(i)).timestamp, e.getStart());
			assertEquals(((TimedValue) changes.get(i + 1)).timestamp, e.getEnd());
		}

		a.findViewById(R.id.btnsite).performClick();
		Intent help = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, help.getAction());
		assertTrue(help.getDataString(), help.getDataString().contains("acalendarview"));

		a.onItemClick(null, cell(a, 15), 0, 0);
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(AShowDate.class.getName(), i.getComponent().getClassName());
		ArrayList<CalendarEvent> events = i.getParcelableArrayListExtra("valuesforprint");
		assertTrue(events.size() > 0);
		c.set(2030, Calendar.APRIL, 15, 0, 0, 0);
		for (CalendarEvent e : events)
			assertTrue(e.getStart() < c.getTimeInMillis() + 86400000L && e.getEnd() >= c.getTimeInMillis());
		AShowDate d = Robolectric.buildActivity(AShowDate.class, i).setup().get();
		assertEquals(events.size(), ((ListView) d.findViewById(R.id.dates_list)).getAdapter().getCount());
		d.findViewById(R.id.btnbck).performClick();
		assertTrue(d.isFinishing());
	}

	/** From 31 March the phase calendar's month arrows show April and February, not May or March again. */
	@Test
	public void monthArrowsFromTheLastDayOfMarchShowAprilAndFebruary() throws Exception {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(when);
		c.set(Calendar.DAY_OF_MONTH, 31);
		VoidMoonApplication.getPrefs(RuntimeEnvironment.getApplication()).edit().putLong("date_", c.getTimeInMillis()).commit();
		for (Object[] arrow : new Object[][] { { R.id.next_t, "2030-04" }, { R.id.previous_t, "2030-02" } }) {
			Intent start = new Intent(RuntimeEnvironment.getApplication(), ACalendarView.class).putExtra("showphases", true);
			final ACalendarView a = Robolectric.buildActivity(ACalendarView.class, start).setup().get();
			await(() -> a.progressBar.getVisibility() == View.GONE && a.phaseTimes.size() == 3);
			a.findViewById((Integer) arrow[0]).performClick();
			await(() -> a.progressBar.getVisibility() == View.GONE);
			assertEquals(arrow[1], ((VView) a.findViewById(R.id.title_t)).getText());
		}
	}

	@Test
	public void phaseCalendarDayTapOpensTheDaysPhaseAndMoonTimes() throws Exception {
		Intent start = new Intent(RuntimeEnvironment.getApplication(), ACalendarView.class).putExtra("showphases", true);
		final ACalendarView a = Robolectric.buildActivity(ACalendarView.class, start).setup().get();
		await(() -> a.progressBar.getVisibility() == View.GONE && a.phaseTimes.size() == 3);
		a.onItemClick(null, cell(a, 10), 0, 0);
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(AShowDatePhases.class.getName(), i.getComponent().getClassName());
		ArrayList<LunarDate> days = i.getParcelableArrayListExtra("showphasesstatecontent");
		// the last entry is the tapped day at noon, with the phase the calculator gives then
		assertEquals(new LunarDate(when).getPhaseValue(), days.get(days.size() - 1).getPhaseValue());
		AShowDatePhases p = Robolectric.buildActivity(AShowDatePhases.class, i).setup().get();
		assertEquals(days.size(), ((ListView) p.findViewById(R.id.dates_list)).getAdapter().getCount());
		// the header's rise and set are those of the tapped day
		for (int day : new int[] { 9, 24 }) {
			a.onItemClick(null, cell(a, day), 0, 0);
			p = Robolectric.buildActivity(AShowDatePhases.class, shadowOf(a).getNextStartedActivity()).setup().get();
			Calendar c = Calendar.getInstance();
			c.clear();
			c.set(2030, Calendar.MARCH, day);
			long[] range = { c.getTimeInMillis(), c.getTimeInMillis() + 86400000L }; // searched from noon, as the app does
			android.location.Location l = p.releaseBackground();
			long[] rises = p.getCalculator().findSunRises(range[0] + 43200000L, l.getLatitude(), l.getLongitude(), 0.0);
			long[] sets = p.getCalculator().findSunSets(range[0] + 43200000L, l.getLatitude(), l.getLongitude(), 0.0);
			Field shown = AShowDatePhases.class.getDeclaredField("timesText");
			shown.setAccessible(true);
			assertEquals(BaseLocationActivity.timeSecondsFormat.format(rises[VoidMoonApplication.findBucketIndex(rises, range)]) + "\n"
					+ BaseLocationActivity.timeSecondsFormat.format(sets[VoidMoonApplication.findBucketIndex(sets, range)]), shown.get(p).toString());
		}
		a.findViewById(R.id.btnlst).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void phaseDetailsGiveEachRowTheLunarDayAtItsOwnTime() throws Exception {
		// stored phases; the calendar opened at 00:20 UT, before the new moon of 9 December 2026
		MoonListsTest.unpack();
		VoidMoonApplication.loadLunarDates();
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(2026, Calendar.DECEMBER, 16, 3, 20, 0);
		VoidMoonApplication.getPrefs(RuntimeEnvironment.getApplication()).edit().putLong("date_", c.getTimeInMillis()).commit();
		Intent start = new Intent(RuntimeEnvironment.getApplication(), ACalendarView.class).putExtra("showphases", true);
		final ACalendarView a = Robolectric.buildActivity(ACalendarView.class, start).setup().get();
		await(() -> a.progressBar.getVisibility() == View.GONE && a.phaseTimes.size() == 3);
		for (int day : new int[] { 9, 24 }) {
			a.onItemClick(null, cell(a, day), 0, 0);
			ArrayList<LunarDate> rows = shadowOf(a).getNextStartedActivity().getParcelableArrayListExtra("showphasesstatecontent");
			// the phase moment, then noon; each with the day AMoonPhase gives for its time, and
			// the new moon's (stored to the second) with the day it begins
			assertEquals(2, rows.size());
			for (LunarDate row : rows)
				assertEquals(row.getPhaseValue() == 0 ? 1 : a.getMoonSettings().findEventOrSpan(false, row.getTime(), LAT, LON, 0.0, null).getDayIndex() + 1, row.getLunarDay());
		}
	}
}
