/*
 * Runs the app's time screens under Robolectric for one fixed manual place and moment, and checks
 * three things: the rows the screens list, the screen each click starts, and the extras those
 * intents carry. The Before method writes the manual position, date and zone into the app
 * preferences before every test, so every screen opened afterwards works from the same inputs. The
 * helpers cover the common steps: open builds and shows a screen, started drains the main looper
 * and takes the intent the screen started, and rows reads a list's adapter. Background
 * calculations are awaited through MoonCalendarTest.await, either until a progress bar is gone or
 * until the moment screen finishes; calculate and assertMomentValues chain the moment screen into
 * the description and the values it stores.
 */
package ru.ps.voidmoon.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import ru.ps.moonday.MoonDayCalculator;
import ru.ps.moonday.TimeRecord;
import ru.ps.voidmoon.R;
import ru.ps.stand.StandInRule;

/**
 * The time screens opened from the main screen, for Moscow on 21 June 2024 09:00 UT (12:00 MSK,
 * a Friday): the lists are computed for that place and time, and the moment leads to the
 * description, whose rows open the description reader.
 */
@RunWith(RobolectricTestRunner.class)
public class TimeScreensTest {
	/** The main screen starts its server fetches (ReminderListener): they go to the local stand-in. */
	@Rule public StandInRule server = new StandInRule();
	/**
	 * 1718960400000 ms is 1718928000 s, which is midnight UT on 21 June 2024, plus 9 × 3600 s.
	 */
	static final double LAT = 55.7558, LON = 37.6173;
	static final long TIME = 1718960400000L;
	SharedPreferences prefs;

	@Before
	public void manualPositionAndDate() {
		prefs = VoidMoonApplication.getPrefs(RuntimeEnvironment.getApplication());
		// Coordinates are stored as whole ten-millionths of a degree, and the long cast truncates,
		// so LAT is stored as 557558000. The zone is stored as an index, 15, the same one the
		// moment intent passes as MANUALTIMEZONE.
		prefs.edit().putLong("latitude_man", (long) (LAT * 1e7)).putLong("longitude_man", (long) (LON * 1e7))
				.putBoolean("posindegrees", false).putBoolean("NOTislocman", false).putBoolean("NOTisdateman", false)
				.putLong("date_", TIME).putBoolean("NOTistzman", false).putInt("timezone", 15).commit();
	}

	/**
	 * The cast is unchecked, so the caller's target type (ListEntry, TattvaPeriod, long[]) picks
	 * T. A row of another type fails only where its element is used, with a ClassCastException.
	 */
	static <T> List<T> rows(ListView list) {
		List<T> rows = new ArrayList<T>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			rows.add((T) list.getAdapter().getItem(i));
		return rows;
	}

	/**
	 * Idling first lets any start that a click posted to the main looper actually run.
	 * getNextStartedActivity removes the intent from Robolectric's queue and gives null when
	 * nothing was started, so each click needs its own call.
	 */
	static Intent started(Activity activity) {
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(activity).getNextStartedActivity();
	}

	/**
	 * assertEquals on Objects compares the boxed types too, so an Integer 6 does not equal a Long
	 * 6 or a Double 6.0. Callers must pass the same boxed type the screen put into the extra.
	 */
	static void assertAbout(String extra, Object value, Intent intent) {
		assertEquals(AAboutDescr.class.getName(), intent.getComponent().getClassName());
		assertEquals(value, intent.getExtras().get(extra));
	}

	static <A extends Activity> A open(Class<A> screen, Intent intent) {
		// setup() takes the activity through create, start and resume. visible() then attaches its
		// window, so views are laid out and performClick reaches them.
		return Robolectric.buildActivity(screen, intent).setup().visible().get();
	}

	/**
	 * Runs a location update two hours later on a worker, as the poll thread does, and returns the
	 * list's row count before the UI thread takes it; afterwards the list shows fewer upcoming rows.
	 */
	static int updateOnAWorker(BaseLocationActivity screen, ListView list) throws Exception {
		Location later = new Location("poll");
		later.setLatitude(LAT);
		later.setLongitude(LON);
		// 7200000 ms is two hours after TIME. Those two hours of periods are no longer upcoming,
		// which is why the list shrinks.
		later.setTime(TIME + 7200000L);
		Thread worker = new Thread(() -> screen.onLocationUpdate(later));
		worker.start();
		// After join, onLocationUpdate has fully returned on the worker, but its list change is
		// still waiting on the main looper. That is why the count taken next is still the old one.
		worker.join();
		int before = list.getAdapter().getCount();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(list.getAdapter().getCount() < before);
		return before;
	}

	@Test
	public void mainScreenRowsOpenTheirScreens() {
		ASummary summary = open(ASummary.class, new Intent());
		int[] cells = {R.id.miz_wr, R.id.md_wr, R.id.phase_wr, R.id.nak_wr, R.id.plhs_wr, R.id.tat_wr, R.id.sunday_wr, R.id.side0};
		Class[] screens = {AMoonInZodiacList.class, AMoonPhase.class, AMoonPhase.class, ANakshatras.class,
				APlanetHours.class, ATattva.class, ASunday.class, AMoment.class};
		Intent intent = null;
		// cells[i] pairs with screens[i]; both moon-phase cells open AMoonPhase. Only the last
		// intent, from side0 to AMoment, survives the loop, and it is the one checked below.
		for (int i = 0; i < cells.length; i++) {
			summary.findViewById(cells[i]).performClick();
			intent = started(summary);
			assertEquals(screens[i].getName(), intent.getComponent().getClassName());
		}
		assertFalse(summary.isFinishing());
		// The moment starts from the shown position and time.
		assertEquals(LAT, intent.getDoubleExtra("latitude_", 0), 1e-6);
		assertEquals(TIME, intent.getLongExtra("MANUALMS", 0));
	}

	@Test
	public void planetHoursFollowTheSunriseRowAllOrOnlyUpcoming() throws Exception {
		APlanetHours screen = open(APlanetHours.class, new Intent());
		MoonCalendarTest.await(() -> screen.progressBar.getVisibility() == View.GONE);
		List<ListEntry> upcoming = rows(screen.listView);
		// Row 0 is the sunrise row and row 1 is the current hour. Rows from index 2 on are the
		// upcoming hours, so their count is 6 + 12 and every one of them starts after TIME.
		assertTrue(upcoming.get(0).getTimeText().contains(":"));
		// Now is Mars' hour, the sixth of the day (index 5); after it 6 day and 12 night hours.
		assertEquals(6, upcoming.get(1).getPlanetIndex());
		assertEquals(5, upcoming.get(1).getHourIndex());
		assertEquals(2 + 6 + 12, upcoming.size());
		for (ListEntry e : upcoming.subList(2, upcoming.size()))
			assertTrue(e.getTime() > TIME);
		// btnclose switches to the full list of 1 + 25 rows. The second press below switches back,
		// and updateOnAWorker then confirms the upcoming count again.
		screen.findViewById(R.id.btnclose).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1 + 25, rows(screen.listView).size());
		screen.findViewById(R.id.btnhlp).performClick();
		assertAbout("plhs", 6, started(screen));
		screen.findViewById(R.id.btnclose).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(upcoming.size(), updateOnAWorker(screen, screen.listView));
	}

	@Test
	public void tattvasStartWithSunriseAndTheCurrentOne() throws Exception {
		ATattva screen = open(ATattva.class, new Intent());
		MoonCalendarTest.await(() -> screen.progressBar.getVisibility() == View.GONE);
		// The same calculator is built independently with the settings given here. Its first
		// period must start exactly where the screen's current row starts.
		MoonDayCalculator calculator = new MoonDayCalculator(true);
		calculator.setAspectMode(0); calculator.setHouseMode(0); calculator.setAltitudeMode(1);
		calculator.findCusps(TIME, LAT, LON, 0.0);
		ArrayList records = calculator.buildPeriods(TIME, LAT, LON, 0.0, true);
		List<TattvaPeriod> upcoming = rows(screen.listView);
		TattvaPeriod now = upcoming.get(1);
		assertEquals(((TimeRecord) records.get(0)).getStartTime(), now.getTimeRanges()[0][0]);
		// 8 h 12 min after sunrise: period 21 of 24 minutes, the first of the five.
		assertTrue(now.getText(), now.getText().endsWith(" 1"));
		assertTrue(upcoming.get(0).getText().contains(":"));
		for (TattvaPeriod p : upcoming.subList(2, upcoming.size()))
			assertTrue(p.getDayStart() >= TIME);
		assertEquals(upcoming.size(), updateOnAWorker(screen, screen.listView));
		// After btnclose the list holds one leading row plus every calculated period, and so it is
		// longer than the upcoming list.
		screen.findViewById(R.id.btnclose).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		List<TattvaPeriod> all = rows(screen.listView);
		assertEquals(1 + records.size(), all.size());
		assertTrue(all.size() > upcoming.size());
	}

	@Test
	public void withApasAfterPrithviEachTattvaRowHasItsOwnColour() throws Exception {
		prefs.edit().putBoolean("apasbefprit", false).commit();
		ATattva screen = open(ATattva.class, new Intent());
		MoonCalendarTest.await(() -> screen.progressBar.getVisibility() == View.GONE);
		screen.findViewById(R.id.btnclose).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// the names go akasha, vayu, tejas, prithivi, apas, and so do the colours (signColors)
		for (TattvaPeriod p : TimeScreensTest.<TattvaPeriod>rows(screen.listView))
			if (p.getTattvaIndex() < 5)
				assertEquals(VoidMoonApplication.signColors[p.getTattvaIndex()], p.getDuration());
	}

	@Test
	public void sunDaysListSixWeeksFromTheTime() throws Exception {
		ASunday screen = open(ASunday.class, new Intent());
		MoonCalendarTest.await(() -> screen.progressBar.getVisibility() == View.GONE);
		List<long[]> days = rows(screen.dayList);
		// The list has 43 rows: 6 × 7 = 42 days after the first one, plus that first day.
		assertEquals(43, days.size());
		// 93 days after the first sunrise after the March equinox: month 3, day 3 (from 0).
		assertArrayEquals(new long[] {3, 3}, new long[] {days.get(0)[0], days.get(0)[1]});
		// The asserted values fit months of 30 days counted from 0. Day 93 is 3 × 30 + 3, giving
		// month 3, day 3, and 42 days later day 45 is month 4, day 15.
		assertArrayEquals(new long[] {4, 15}, new long[] {days.get(42)[0], days.get(42)[1]});
		// Elements 2 and 3 of a day row bound that day, and the first day must contain TIME.
		assertTrue(days.get(0)[2] < TIME && TIME < days.get(0)[3]);
		screen.findViewById(R.id.btnhlp).performClick();
		assertAbout("sundayintent", 3, started(screen));
	}

	Intent moment(boolean hasPosition) {
		return new Intent().putExtra("latitude_", LAT).putExtra("longitude_", LON).putExtra("haspositionini", hasPosition)
				.putExtra("NOTislocman", true).putExtra("NOTisdateman", false).putExtra("MANUALMS", TIME)
				.putExtra("NOTistzman", false).putExtra("MANUALTIMEZONE", 15);
	}

	/** Presses OK and returns the description screen the finished calculation opens. */
	ADescription calculate(AMoment moment) throws Exception {
		moment.findViewById(R.id.btnok).performClick();
		// The moment screen finishes once its calculation is done. It started the description for
		// a result before that, so the intent is read with getNextStartedActivityForResult.
		MoonCalendarTest.await(moment::isFinishing);
		Intent next = shadowOf(moment).getNextStartedActivityForResult().intent;
		assertEquals(ADescription.class.getName(), next.getComponent().getClassName());
		return open(ADescription.class, next);
	}

	void assertMomentValues() {
		// The default of -1 makes a missing key fail the assertion, rather than pass on an absent
		// value.
		assertEquals(6, prefs.getInt("plhs_TEMPDATA_", -1)); // Mars' hour
		assertEquals(0, prefs.getInt("tat_TEMPDATA_", -1));
		assertEquals(3, prefs.getInt("sundayintent_TEMPDATA_", -1));
		assertEquals(3, prefs.getInt("sundaymonthintent_TEMPDATA_", -1));
		assertEquals(8, prefs.getInt("miz_TEMPDATA_", -1)); // the Moon in Sagittarius
		float phase = prefs.getFloat("phases_TEMPDATA_", -1);
		assertTrue("phase " + phase, phase > 45 && phase < 50); // full moon 22 June 01:08 UT
		assertEquals(15, prefs.getInt("md_TEMPDATA_", -1));
		assertEquals(18, prefs.getInt("nak_TEMPDATA_", -1)); // Jyeshtha
	}

	@Test
	public void momentLeadsToTheDescriptionWhoseRowsOpenTheReader() throws Exception {
		AMoment moment = open(AMoment.class, moment(true));
		// The city list and the map ("[7 of 11]") are asked for a position.
		moment.findViewById(R.id.btnCListOnline).performClick();
		assertEquals(ACityListOnline.class.getName(), shadowOf(moment).getNextStartedActivityForResult().intent.getComponent().getClassName());
		moment.findViewById(R.id.btnGMaps).performClick();
		Intent map = shadowOf(moment).getNextStartedActivityForResult().intent;
		assertEquals(AGMap.class.getName(), map.getComponent().getClassName());
		assertEquals(LAT, map.getDoubleExtra("latitudegooglemap", 0), 1e-6);
		ADescription description = calculate(moment);
		assertMomentValues();
		int[] cells = {R.id.MiZ_wr, R.id.tat_wr, R.id.PLHS_wr, R.id.MD_wr, R.id.Nak_wr, R.id.phases_wr, R.id.sunday_wr};
		String[] extras = {"miz", "tat", "plhs", "md", "nak", "phases", "sundayintent"};
		// The expected miz value depends on the stored notvoc flag: 8 when it is 1, otherwise 12.
		// The phase is widened to double because assertAbout compares boxed types.
		Object[] values = {prefs.getInt("notvoc_TEMPDATA_", 0) == 1 ? 8 : 12, 0, 6, 15, 17,
				(double) prefs.getFloat("phases_TEMPDATA_", 0), 3};
		// Each of the 27 equal parts spans 13°20', and 18 × 13°20' = 240°00'. So this span is the
		// 18th part, which is 17 when counted from 0.
		assertEquals("Jyeshtha (226\u00b040'\u2013240\u00b000')", nakshatra(description));
		for (int i = 0; i < cells.length; i++) {
			description.findViewById(cells[i]).performClick();
			assertAbout(extras[i], values[i], shadowOf(description).getNextStartedActivityForResult().intent);
		}
	}

	static String nakshatra(ADescription description) {
		return ((VView) description.findViewById(R.id.Nak_val)).getText().replace("\n", " ");
	}

	@Test
	public void theDescriptionNamesTheMainScreensNakshatraWithTheCalculatorsSpan() throws Exception {
		long pastAbhijit = 1797422400000L; // 2026-12-16 12:00 UT
		prefs.edit().putLong("date_", pastAbhijit).commit();
		ASummary summary = open(ASummary.class, new Intent());
		MoonCalendarTest.await(() -> ((TextView) summary.findViewById(R.id.nak_value)).getText().length() > 0);
		assertEquals("Purva Bhadrapada (26)", ((TextView) summary.findViewById(R.id.nak_value)).getText().toString());
		ADescription description = calculate(open(AMoment.class, moment(true).putExtra("MANUALMS", pastAbhijit)));
		// 333°20' = 25 × 13°20', so the description's span is the 25th equal part, while the main
		// screen shows 26 for the same moment.
		assertEquals("Purva Bhadrapada (320\u00b000'\u2013333\u00b020')", nakshatra(description));
	}

	@Test
	public void theZoneDialogListsTheZonesAndAppliesTheChosenOne() {
		AMoment moment = open(AMoment.class, moment(true));
		moment.findViewById(R.id.btntz).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		Spinner zones = (Spinner) dialog.findViewById(R.id.settz);
		List<String> ids = Arrays.asList(moment.getResources().getStringArray(R.array.tz_ar));
		// The spinner must offer exactly the entries of R.array.tz_ar, and selection goes by index
		// into that array.
		assertEquals(ids.size(), zones.getCount());
		assertTrue(ids.contains("Asia/Novosibirsk"));
		zones.setSelection(ids.indexOf("Australia/Brisbane"));
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// 09:00 UT is 19:00 in Brisbane, the same day (in UTC-12 it would be 20 June).
		assertTrue(((TextView) moment.findViewById(R.id.btntz)).getText().toString().endsWith("Australia/Brisbane"));
		assertTrue(((TextView) moment.findViewById(R.id.btnopentime)).getText().toString().endsWith("19:00:00"));
		// The date button begins with its label, a line break and the day first, so 21 June shows
		// as "21/".
		assertTrue(((TextView) moment.findViewById(R.id.btnopendate)).getText().toString().startsWith(
				VoidMoonApplication.getText(moment, "btnopendate") + "\n21/"));
	}

	@Test
	public void momentWithoutPositionTakesTheManualCoordinates() throws Exception {
		// Without a position, and with zero coordinates, the screen shows the notini text and
		// disables the current-position toggle. Only the position dialog can supply coordinates
		// here.
		AMoment moment = open(AMoment.class, moment(false).putExtra("latitude_", 0.0).putExtra("longitude_", 0.0));
		assertEquals(VoidMoonApplication.getText(moment, "notini"), ((TextView) moment.findViewById(R.id.curLat)).getText().toString());
		assertFalse(moment.curPosToggle.isChecked());
		assertFalse(moment.curPosToggle.isEnabled());
		// The position dialog gives the manual coordinates.
		moment.findViewById(R.id.btnopenpos).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.latval)).setText(Double.toString(LAT));
		((EditText) dialog.findViewById(R.id.lonval)).setText(Double.toString(LON));
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The dialog enters the same LAT and LON as the prefs, so the stored values must equal
		// those of the positioned run.
		calculate(moment);
		assertMomentValues();
	}

	/** The current-zone toggle makes the moment use the device's zone: the date set again shows its time. */
	@Test
	public void theCurrentZoneToggleUsesTheDevicesZone() {
		TimeZone before = TimeZone.getDefault();
		// The device zone is the JVM default zone. It is restored in finally so that tests later
		// in the same JVM are not affected.
		TimeZone.setDefault(TimeZone.getTimeZone("Europe/Moscow"));
		try {
			AMoment moment = open(AMoment.class, moment(true).putExtra("MANUALTIMEZONE", 2)); // Pacific/Honolulu
			// Once the toggle is on, reopening the date dialog shows the moment in the default
			// zone, Moscow, not in the intent's zone index 2.
			moment.findViewById(R.id.TBisCurTZ).performClick();
			moment.findViewById(R.id.btnopendate).performClick();
			AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
			// 09:00 UT is 21 June 12:00 in Moscow (20 June 23:00 in Honolulu)
			assertEquals("21", ((EditText) dialog.findViewById(R.id.dateday)).getText().toString());
			dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(((TextView) moment.findViewById(R.id.btnopentime)).getText().toString().endsWith("12:00:00"));
		} finally {
			TimeZone.setDefault(before);
		}
	}
}
