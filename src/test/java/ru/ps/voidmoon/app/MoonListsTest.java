/*
 * Compares the Moon-in-sign, phase and nakshatra list screens with figures from each screen's own
 * MoonDayCalculator. The lists are checked first as computed and then, after unpack() installs the
 * bundled database, as built from its stored rows. Helpers read the list adapter, format a period
 * as sign rows show it, press buttons that start other screens and check the closest/all toggle.
 * Tests that move the date through prefs, or change the static stored range, do so before building
 * the activity. The sign and nakshatra lists are read straight after setup, while the phase list
 * is awaited.
 */
package ru.ps.voidmoon.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ru.ps.moonday.DayRecord;
import ru.ps.moonday.IndexedTimedValue;
import ru.ps.moonday.MoonDayCalculator;
import ru.ps.moonday.TimedValue;
import ru.ps.voidmoon.R;

/**
 * The Moon-in-sign, phase and nakshatra lists for Moscow on 10 March 2030 against the
 * calculator's own figures and their buttons (TimeScreensTest opens them from the summary rows); with the language
 * database unpacked, from its stored event rows.
 */
@RunWith(RobolectricTestRunner.class)
public class MoonListsTest extends MoonScreenFixture {

	static String span(long from, long till) {
		// Joins both times with an em dash (code point 8212) between single spaces, the same
		// separator the tests split rows on.
		return BaseLocationActivity.dayMonthNumSecondsFormat.format(from) + " " + VoidMoonApplication.codePointToString(8212)
				+ " " + BaseLocationActivity.dayMonthNumSecondsFormat.format(till);
	}

	static ListAdapter rows(Activity a) {
		return ((ListView) a.findViewById(R.id.listview)).getAdapter();
	}

	/** The bundled language database, with the stored event rows, unpacked as at the first start. */
	static void unpack() throws Exception {
		// The same call as LanguageDatabaseTest's unpack, with a throwaway Recorder and the same
		// 20-second wait.
		new FileDownloader(new LanguageDatabaseTest.Recorder(), null, "en__", "voidmoon_en.sqlite.xz", 7L, false).run();
		TaskRunner.backgroundThread.join(20000);
	}

	/** "closest / all" switches to more rows and back */
	static void assertClosestAll(Activity a, java.util.concurrent.Callable<Integer> count) throws Exception {
		// The first click must raise the row count and the second must bring it back to exactly
		// this count; each wait polls the main looper through MoonCalendarTest.await.
		int closest = count.call();
		a.findViewById(R.id.btnclose).performClick();
		MoonCalendarTest.await(() -> count.call() > closest);
		a.findViewById(R.id.btnclose).performClick();
		MoonCalendarTest.await(() -> count.call() == closest);
	}

	static Intent description(Activity a) {
		a.findViewById(R.id.btnhlp).performClick();
		// Returns the started intent so that callers can read the extras passed to the
		// description.
		return shadowOf(a).getNextStartedActivity();
	}

	static String started(Activity a, int button) {
		a.findViewById(button).performClick();
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void signListShowsTheCalculatorsPeriodsAndOpensCalendarAndDescription() {
		AMoonInZodiacList a = Robolectric.buildActivity(AMoonInZodiacList.class).setup().get();
		MoonDayCalculator calc = a.getMoonSettings();
		// The result is read by index: [1] is zero when the Moon is void, [0] is the sign
		// otherwise, and [2] and [3] bound the current period.
		long[] now = calc.computeLunarDay(when, true);
		// 1209600000 ms is 14 days; element 1 holds the sign changes as TimedValue.
		ArrayList changes = (ArrayList) calc.collectMonthEvents(when, when + 1209600000L, true, null).get(1);
		// a "void now" banner, the period holding the time, then one row per computed change
		int first = now[1] == 0 ? 1 : 0;
		assertEquals(first + changes.size(), rows(a).getCount());
		ZodiacItem current = (ZodiacItem) rows(a).getItem(first);
		assertEquals(span(now[2], now[3]), current.getText());
		assertEquals(now[1] == 0 ? 12 : (int) now[0], current.getSign());
		ZodiacItem next = (ZodiacItem) rows(a).getItem(first + 1);
		TimedValue change = (TimedValue) changes.get(0);
		assertEquals(span(change.timestamp, ((TimedValue) changes.get(1)).timestamp), next.getText());
		// Change values above 12 are shown as sign 12.
		assertEquals(Math.min(change.value, 12), next.getSign());

		assertEquals(ACalendarView.class.getName(), started(a, R.id.btncal));
		assertEquals(AAboutDescr.class.getName(), started(a, R.id.btnhlp));
	}

	@Test
	public void signListUsesTheStoredPeriodsOnlyInsideTheirRange() {
		ArrayList stored = new ArrayList();
		// Two adjoining stored events: sign 4 for the hour on either side of when, then sign 12
		// for the hour after.
		stored.add(new CalendarEvent(when - 3600000L, when + 3600000L, 4));
		stored.add(new CalendarEvent(when + 3600000L, when + 7200000L, 12));
		VoidMoonApplication.dayDates = stored;
		// validRange is a shared static, so a copy is written back in the finally block for the
		// tests that follow.
		long[] range = BackgroundImages.validRange.clone();
		try {
			BackgroundImages.validRange[0] = when - 86400000L;
			BackgroundImages.validRange[1] = when + 86400000L;
			ListAdapter inside = rows(Robolectric.buildActivity(AMoonInZodiacList.class).setup().get());
			assertEquals(2, inside.getCount());
			assertEquals(4, ((ZodiacItem) inside.getItem(0)).getSign());
			// the position's time past the stored span: computed, as without stored data
			BackgroundImages.validRange[1] = when - 1;
			AMoonInZodiacList a = Robolectric.buildActivity(AMoonInZodiacList.class).setup().get();
			long[] now = a.getMoonSettings().computeLunarDay(when, true);
			assertEquals(span(now[2], now[3]), ((ZodiacItem) rows(a).getItem(now[1] == 0 ? 1 : 0)).getText());
		} finally {
			System.arraycopy(range, 0, BackgroundImages.validRange, 0, 2);
		}
	}

	@Test
	public void computedSignListOpensEachVoidPeriodWhereTheSignRowBeforeItEnds() {
		// 15 March 2032, past the stored span: two aspects are left in Taurus at the list's start
		java.util.Calendar c = java.util.Calendar.getInstance();
		c.clear();
		c.set(2032, java.util.Calendar.MARCH, 15, 12, 0, 0);
		VoidMoonApplication.getPrefs(org.robolectric.RuntimeEnvironment.getApplication()).edit().putLong("date_", c.getTimeInMillis()).commit();
		ListAdapter rows = rows(Robolectric.buildActivity(AMoonInZodiacList.class).setup().get());
		String[] before = ((ZodiacItem) rows.getItem(0)).getText().split(" \u2014 ");
		// Each row must start at exactly the text where the previous row ends, so no gap or
		// overlap appears between sign and void rows.
		for (int i = 1; i < rows.getCount(); i++) {
			String[] row = ((ZodiacItem) rows.getItem(i)).getText().split(" \u2014 ");
			assertEquals("row " + i, before[1], row[0]);
			before = row;
		}
		// the last period closes with its own last aspect too: Jupiter sextile 01:35 UT, Sagittarius 04:17 UT
		int last = rows.getCount() - 1;
		assertEquals("28 03 23:50:## \u2014 31 03 04:35:##", ((ZodiacItem) rows.getItem(last - 1)).getText());
		assertEquals("31 03 04:35:## \u2014 31 03 07:17:##", ((ZodiacItem) rows.getItem(last)).getText());
	}

	@Test
	public void phaseListShowsTheCalculatorsPhasesAndMoonDays() throws Exception {
		final AMoonPhase a = Robolectric.buildActivity(AMoonPhase.class).setup().get();
		MoonCalendarTest.await(() -> a.items.size() > 1 && !a.queued && !a.running && a.dayStarts.size() > 1);
		// 864000000 ms is 10 days back and 7776000000 ms is 90 days ahead.
		ArrayList phases = a.getMoonSettings().matchSignTimes(when - 864000000L, when + 7776000000L);
		// k ends at the last phase starting at or before when; with t0 < t1 <= when < t2 < t3, k
		// is 1 and the rows after the summary are p1 and p2, 4 - 1 - 1 = 2.
		int k = 0;
		while (((IndexedTimedValue) phases.get(k + 1)).timestamp <= when) k++;
		// after the summary row: the phase in effect, then every later one but the last
		assertEquals(phases.size() - 1 - k, a.items.size() - 1);
		IndexedTimedValue p = (IndexedTimedValue) phases.get(k);
		assertEquals(p.value, a.items.get(1).getHour());
		assertEquals(AMoonPhase.dayMonthTimeFormat.format(p.timestamp), a.items.get(1).getName());
		// the moon day holding the time, each day start listed once
		assertTrue(a.dayStarts.get(a.currentDay) <= when && when < a.dayStarts.get(a.currentDay + 1));
		assertTrue(a.dayStarts.get(0) < a.dayStarts.get(1));

		a.findViewById(R.id.btncal).performClick();
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(ACalendarView.class.getName(), i.getComponent().getClassName());
		assertTrue(i.getBooleanExtra("showphases", false));
		assertEquals(AAboutDescr.class.getName(), started(a, R.id.btnhlp));
	}

	@Test
	public void nakshatrasAreComputedWithoutStoredData() {
		ANakshatras a = Robolectric.buildActivity(ANakshatras.class).setup().get();
		MoonDayCalculator calc = a.getMoonSettings();
		// The nakshatra figures are taken with geocentric off, and the flag is set back to true
		// afterwards.
		calc.setGeocentric(false);
		ArrayList segments = calc.collectPhaseSegments(when - 3 * 86400000L, when + 14 * 86400000L);
		calc.setGeocentric(true);
		// This is the same search as in the phase list: segment k is in effect at when and fills
		// row 0, and the later segments except the last fill the remaining rows.
		int k = 0;
		while (((TimedValue) segments.get(k + 1)).timestamp <= when) k++;
		assertEquals(segments.size() - 1 - k, rows(a).getCount());
		ListRow row = (ListRow) rows(a).getItem(0);
		TimedValue s = (TimedValue) segments.get(k);
		assertEquals(s.value, row.getNakshatraIndex());
		assertEquals(BaseLocationActivity.slashDayMonthSecondsFormat.format(s.timestamp), row.getTimeText());
		assertEquals(AAboutDescr.class.getName(), started(a, R.id.btnhlp));
		// the description is the one of the nakshatra in effect
		assertEquals(s.value, description(a).getIntExtra("nak", -1));
	}

	@Test
	public void storedSignPeriodsAreTheComputedOnes() throws Exception {
		unpack();
		AMoonInZodiacList a = Robolectric.buildActivity(AMoonInZodiacList.class).setup().get();
		long[] now = a.getMoonSettings().computeLunarDay(when, true);
		// Element 0 of the changes is the first sign change after when.
		TimedValue next = (TimedValue) ((ArrayList) a.getMoonSettings().collectMonthEvents(when, when + 1209600000L, true, null).get(1)).get(0);
		// void now: the banner, the void period, then the next sign from its start
		assertEquals(0, now[1]);
		ZodiacItem current = (ZodiacItem) rows(a).getItem(1), sign = (ZodiacItem) rows(a).getItem(2);
		assertEquals(12, current.getSign());
		// Stored periods are formatted with dayMonthNumHourFormat rather than the seconds format
		// that span() uses.
		assertEquals(BaseLocationActivity.dayMonthNumHourFormat.format(now[2]) + " \u2014 " + BaseLocationActivity.dayMonthNumHourFormat.format(now[3]), current.getText());
		assertEquals(next.value, sign.getSign());
		assertTrue(sign.getText().startsWith(BaseLocationActivity.fullDotDateFormat.format(next.timestamp)));
		assertClosestAll(a, () -> rows(a).getCount());
		// With the Moon void, the description opened from the list gets 12 as its miz extra.
		assertEquals(12, description(a).getIntExtra("miz", -1));
		// a date past the stored span is computed
		VoidMoonApplication.getPrefs(a).edit().putLong("date_", BackgroundImages.validRange[1] + 86400000L).commit();
		AMoonInZodiacList past = Robolectric.buildActivity(AMoonInZodiacList.class).setup().get();
		now = past.getMoonSettings().computeLunarDay(BackgroundImages.validRange[1] + 86400000L, true);
		assertEquals(span(now[2], now[3]), ((ZodiacItem) rows(past).getItem(now[1] == 0 ? 1 : 0)).getText());
	}

	@Test
	public void storedPhasesAreTheComputedOnesAndDescribeTheMoonDay() throws Exception {
		unpack();
		final AMoonPhase a = Robolectric.buildActivity(AMoonPhase.class).setup().get();
		MoonCalendarTest.await(() -> a.items.size() > 1 && !a.queued && !a.running);
		ArrayList phases = a.getMoonSettings().matchSignTimes(when - 864000000L, when + 7776000000L);
		// Here k stops at the first phase later than when; with t0 <= when < t1, k is 1 and row 1
		// shows p1.
		int k = 0;
		while (((IndexedTimedValue) phases.get(k)).timestamp <= when) k++;
		// after the summary row: the next phase, to the minute
		IndexedTimedValue p = (IndexedTimedValue) phases.get(k);
		assertEquals(p.value, a.items.get(1).getHour());
		assertEquals(AMoonPhase.dayMonthNumSecondsFormat.format(p.timestamp), a.items.get(1).getName());
		// While a reload is queued the count reads -1, so the toggle check never matches a
		// half-filled list.
		assertClosestAll(a, () -> a.queued ? -1 : a.items.size());
		// The md extra is the one-based moon day, currentDay + 1.
		assertEquals(a.currentDay + 1, description(a).getIntExtra("md", -1));
	}

	@Test
	public void storedNakshatrasAreTheComputedOnes() throws Exception {
		unpack();
		ANakshatras a = Robolectric.buildActivity(ANakshatras.class).setup().get();
		MoonDayCalculator calc = a.getMoonSettings();
		calc.setGeocentric(false);
		// The record gives the nakshatra in effect: its index, and its start and end as rise and
		// set times; the end is also where the next row starts.
		DayRecord now = calc.computeMoonPhase(when);
		calc.setGeocentric(true);
		// the nakshatra in effect first, from its start, then the next one
		assertEquals(now.getDayIndex(), ((ListRow) rows(a).getItem(0)).getNakshatraIndex());
		assertEquals(BaseLocationActivity.dayMonthNumSecondsFormat.format(now.getRiseTime()), ((ListRow) rows(a).getItem(0)).getTimeText());
		assertEquals(BaseLocationActivity.dayMonthNumSecondsFormat.format(now.getSetTime()), ((ListRow) rows(a).getItem(1)).getTimeText());
		assertClosestAll(a, () -> rows(a).getCount());
		assertEquals(now.getDayIndex(), description(a).getIntExtra("nak", -1));
	}
}
