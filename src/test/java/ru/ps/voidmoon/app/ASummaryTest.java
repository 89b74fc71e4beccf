/*
 * Drives the main screen under Robolectric and checks its shown values against a MoonDayCalculator
 * run directly on the same place and time, the notifications switch against the JobScheduler, and
 * the position and date dialogs. The screen computes on two threads, calcThread and switchThread,
 * and hands results back through the main looper, so every action here is followed by settle.
 * Manual state goes in either through the app's preferences before the activity is built or
 * through SummaryCallbacks.setSeries and selectedLocation afterwards. Server fetches go to the
 * local server from StandInRule, which also pauses resumed screens after each test.
 */
package ru.ps.voidmoon.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLocationManager;

import ru.ps.moonday.DayRecord;
import ru.ps.moonday.MoonDayCalculator;
import ru.ps.voidmoon.R;
import ru.ps.stand.StandInRule;

/** The main screen: its values, the notifications switch and the manual position and date dialogs. */
@RunWith(RobolectricTestRunner.class)
public class ASummaryTest {
	/** The main screen starts its server fetches (ReminderListener): they go to the local stand-in. */
	@Rule public StandInRule server = new StandInRule();
	/** 2024-03-25 07:00 UTC, the full moon of the penumbral lunar eclipse. */
	private static final long FULL_MOON = 1711350000000L;

	/**
	 * Alternates idling the main looper with joining both worker threads, four rounds in all, so
	 * that work one thread posts back, including a thread started from it, is drained as well; a
	 * null thread is skipped and each join waits at most 60 s. The final idle delivers what the
	 * last threads posted.
	 */
	static void settle(ASummary s) throws InterruptedException {
		for (int i = 0; i < 4; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (s.calcThread != null) s.calcThread.join(60000);
			if (s.switchThread != null) s.switchThread.join(60000);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String text(ASummary s, int id) {
		return ((TextView) s.findViewById(id)).getText().toString();
	}

	/**
	 * Builds the screen, then pins it to the given moment and place: autoTime is cleared before
	 * the time is written into selectedLocation, and the coordinates go to setSeries as {lat,
	 * lon}, after which settle waits for the recomputation.
	 */
	private static ASummary open(double lat, double lon, long time) throws InterruptedException {
		ASummary s = Robolectric.buildActivity(ASummary.class).setup().get();
		settle(s);
		s.autoTime = false;
		s.selectedLocation.setTime(time);
		new SummaryCallbacks(s).setSeries(new double[] {lat, lon});
		settle(s);
		return s;
	}

	@Test
	public void showsTheCalculatorsValuesForThePlaceAndTime() throws Exception {
		ASummary s = open(55.7558, 37.6173, FULL_MOON);
		// A fresh calculator supplies the expected values; each screen text must equal its
		// formatting exactly.
		MoonDayCalculator calc = new MoonDayCalculator(true);
		long[] sign = calc.computeLunarDay(FULL_MOON, true);
		// Expected sign text: the sign name, with signNames[12] in brackets appended only when
		// sign[1] is 0.
		assertEquals(VoidMoonApplication.signNames[(int) sign[0]] + (sign[1] == 0 ? " (" + VoidMoonApplication.signNames[12] + ")" : ""),
				text(s, R.id.miz_value));
		DayRecord day = calc.findEvent(false, FULL_MOON, 55.7558, 37.6173, 0);
		// The screen numbers lunar days from 1 and the calculator from 0; findEvent with false
		// gives the moonrise-based lunar day.
		assertEquals(Integer.toString(day.getDayIndex() + 1), text(s, R.id.md_value));
		// Phase text is the fraction times 10000, truncated to an int, then divided by 100.0, so
		// 0.49987 becomes 4998 and shows as 49.98 %.
		assertEquals(((int) (calc.moonPhaseAngle(FULL_MOON) * 10000)) / 100.0 + " %", text(s, R.id.phase_value));
		// Full moon: the Moon is half a turn from the Sun.
		assertEquals(50.0, Double.parseDouble(text(s, R.id.phase_value).replace(" %", "")), 0.5);
		// With setGeocentric(false), computeMoonPhase yields the nakshatra, which the screen shows
		// 1-based in brackets at the end of its text.
		calc.setGeocentric(false);
		assertTrue(text(s, R.id.nak_value).endsWith("(" + (calc.computeMoonPhase(FULL_MOON).getDayIndex() + 1) + ")"));
		for (int id : new int[] {R.id.tat_value, R.id.plhs_value, R.id.sunday_value, R.id.pos_value, R.id.time_value})
			assertFalse(text(s, id).isEmpty());
	}

	@Test
	public void theSwitchSchedulesTheEnabledTypesAndCancelsThemAllWithTheirNotifications() throws Exception {
		ASummary s = Robolectric.buildActivity(ASummary.class).setup().get();
		settle(s);
		JobScheduler jobs = (JobScheduler) s.getSystemService(Context.JOB_SCHEDULER_SERVICE);
		// A fresh screen starts with notifications off and no jobs booked.
		assertFalse(s.notificationsSwitch.isOn());
		assertTrue(jobs.getAllPendingJobs().isEmpty());

		s.notificationsSwitch.performClick();
		settle(s);
		List<Integer> ids = new ArrayList<Integer>();
		// Job ids are ViewType indexes, as the settings test below shows by looking jobs up
		// through getIndex().
		for (JobInfo job : jobs.getAllPendingJobs()) ids.add(job.getId());
		// Defaults: Moon in zodiac (6), phases (1), lunar days (2) and sun days (7) are on.
		assertEquals(4, ids.size());
		assertTrue(ids.toString(), ids.contains(1) && ids.contains(2) && ids.contains(6) && ids.contains(7));
		assertTrue(s.notificationsSwitch.isOn());
		// The default passed to getBoolean is the opposite of the expected value, so a missing key
		// fails the check instead of passing it.
		assertFalse(s.preferences.getBoolean("stopped", true));

		// A notification is posted first, so the checks below show that switching off also clears
		// posted notifications.
		s.notificationManager.notify(1, new Notification());
		s.notificationsSwitch.performClick();
		settle(s);
		assertTrue(jobs.getAllPendingJobs().isEmpty());
		assertEquals(0, shadowOf(s.notificationManager).size());
		assertFalse(s.notificationsSwitch.isOn());
		assertTrue(s.preferences.getBoolean("stopped", false));
	}

	/** Saved with notifications on: the type turned off loses its job, the others keep theirs. */
	@Test
	public void aTypeTurnedOffInTheSettingsIsCancelledOnSave() throws Exception {
		ASummary s = Robolectric.buildActivity(ASummary.class).setup().get();
		settle(s);
		s.notificationsSwitch.performClick();
		settle(s);
		s.findViewById(R.id.btnprefs).performClick();
		// peek leaves the started intent in place, and the same intent both builds APreferences
		// and is handed back with the result.
		Intent open = shadowOf(s).peekNextStartedActivityForResult().intent;
		APreferences p = Robolectric.buildActivity(APreferences.class, open).setup().get();
		// The lunar-days toggle starts on by default, so one click turns that type off.
		p.findViewById(R.id.TBShowLunarDays).performClick();
		p.findViewById(R.id.btnSave).performClick();
		// Delivers the settings screen's result intent to the main screen with RESULT_OK, as a
		// finished settings screen would.
		shadowOf(s).receiveResult(open, Activity.RESULT_OK, shadowOf(p).getResultIntent());
		settle(s);
		JobScheduler jobs = (JobScheduler) s.getSystemService(Context.JOB_SCHEDULER_SERVICE);
		// Only the lunar-days job is gone; the other default types keep theirs.
		assertNull(jobs.getPendingJob(ViewType.LUNARDAYS.getIndex()));
		for (ViewType t : new ViewType[] {ViewType.MIZ, ViewType.PHASES, ViewType.SOLARDAY})
			assertNotNull(t.name(), jobs.getPendingJob(t.getIndex()));
	}

	/** Fresh install, switch on: the sun-day job, never saved in the settings, books its next run. */
	@Test
	public void theSunDayJobOfAFreshInstallBooksItsNextRun() throws Exception {
		// Manual coordinates are stored as degrees times 10^7: 557558000 is 55.7558 and 376173000
		// is 37.6173.
		VoidMoonApplication.getPrefs(RuntimeEnvironment.getApplication()).edit().putBoolean("NOTislocman", false)
				.putLong("latitude_man", 557558000L).putLong("longitude_man", 376173000L).commit();
		ASummary s = Robolectric.buildActivity(ASummary.class).setup().get();
		settle(s);
		s.notificationsSwitch.performClick();
		settle(s);
		JobScheduler jobs = (JobScheduler) s.getSystemService(Context.JOB_SCHEDULER_SERVICE);
		// Running the sun-day job makes it book its following run, whose minimum latency is
		// counted from the current time.
		NotificationJobsTest.runPendingJob(jobs, ViewType.SOLARDAY.getIndex());
		long now = System.currentTimeMillis();
		MoonDayCalculator calc = new MoonDayCalculator(true);
		calc.setAltitudeMode(1);
		// altitude mode 1 matches the screen's default disc setting, so the sun-day bounds agree
		// with the job's own.
		long[] day = calc.cycleBoundaries(now, 55.7558, 37.6173, 0);
		long mid = (day[2] + day[3]) / 2;
		// Expected delay: the midpoint of the current sun day if still ahead, otherwise that day's
		// end, within 15 s; for a day from 03:00 to 03:00 the next day the midpoint is 15:00, so
		// at 10:00 the job is due in 5 h.
		assertEquals(mid > now ? mid : day[3], now + jobs.getPendingJob(ViewType.SOLARDAY.getIndex()).getMinLatencyMillis(), 15000.0);
	}

	/**
	 * Opens the position dialog, fills degrees, minutes and seconds for both axes and presses OK;
	 * minutes are fixed at 30 for latitude and 0 for longitude, so "40" gives 40.5 and "74" gives
	 * 74.0. The dialog is returned so callers can check whether it closed.
	 */
	private static AlertDialog coordinates(ASummary s, String latDeg, String lonDeg) {
		s.findViewById(R.id.btnpos).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		String[][] fields = {{latDeg, "30", "0"}, {lonDeg, "0", "0"}};
		int[][] ids = {{R.id.Lat_deg_et, R.id.Lat_min_et, R.id.Lat_sec_et}, {R.id.Lon_deg_et, R.id.Lon_min_et, R.id.Lon_sec_et}};
		for (int i = 0; i < 2; i++)
			for (int j = 0; j < 3; j++)
				((EditText) dialog.findViewById(ids[i][j])).setText(fields[i][j]);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		return dialog;
	}

	@Test
	public void aPositionAndDateEnteredInTheDialogsChangeTheValues() throws Exception {
		ASummary s = open(55.7558, 37.6173, FULL_MOON);
		String phaseBefore = text(s, R.id.phase_value), posBefore = text(s, R.id.pos_value), dayBefore = text(s, R.id.md_value);

		coordinates(s, "40", "74");
		settle(s);
		// 40 degrees 30 minutes 0 seconds is 40 + 30/60 = 40.5.
		assertEquals(40.5, s.selectedLocation.getLatitude(), 1e-9);
		assertEquals(74.0, s.selectedLocation.getLongitude(), 1e-9);
		assertNotEquals(posBefore, text(s, R.id.pos_value));

		// The date typed, not picked: 31 January stays 31 January.
		s.findViewById(R.id.btndate).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		((ToggleButton) dialog.findViewById(R.id.TBusewidget)).setChecked(false);
		((EditText) dialog.findViewById(R.id.dateday)).setText("31");
		((EditText) dialog.findViewById(R.id.datemonth)).setText("1");
		((EditText) dialog.findViewById(R.id.dateyear)).setText("2024");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle(s);
		// The day and month are checked in the default time zone, the zone in which the typed date
		// was given.
		Calendar chosen = Calendar.getInstance(TimeZone.getDefault());
		chosen.setTimeInMillis(s.selectedLocation.getTime());
		assertEquals(31, chosen.get(Calendar.DAY_OF_MONTH));
		assertEquals(Calendar.JANUARY, chosen.get(Calendar.MONTH));
		assertNotEquals(phaseBefore, text(s, R.id.phase_value));
		assertNotEquals(dayBefore, text(s, R.id.md_value));
		MoonDayCalculator calc = new MoonDayCalculator(true);
		// The phase text now matches a fresh calculator at the typed date, with the same
		// formatting as in the first test.
		assertEquals(((int) (calc.moonPhaseAngle(s.selectedLocation.getTime()) * 10000)) / 100.0 + " %", text(s, R.id.phase_value));
	}

	@Test
	public void aStoredManualPositionAndDateAreLabelledAsSet() throws Exception {
		// Both manual flags cleared and a date stored: the screen must label position and time as
		// set by hand and use the stored date exactly.
		VoidMoonApplication.getPrefs(RuntimeEnvironment.getApplication()).edit().putBoolean("NOTislocman", false)
				.putBoolean("NOTisdateman", false).putLong("date_", FULL_MOON).commit();
		ASummary s = Robolectric.buildActivity(ASummary.class).setup().get();
		settle(s);
		assertEquals(VoidMoonApplication.getText(s, "setpos"), text(s, R.id.pos_span));
		assertEquals(VoidMoonApplication.getText(s, "manualdate"), text(s, R.id.time_span));
		assertEquals(FULL_MOON, s.selectedLocation.getTime());
	}

	@Test
	public void anEmptyOrNonNumericCoordinateStopsTheParsingThere() throws Exception {
		ASummary s = open(55.7558, 37.6173, FULL_MOON);
		// Longitude is read first: an empty latitude keeps the longitude and zeroes the latitude.
		AlertDialog dialog = coordinates(s, "", "74");
		settle(s);
		// The dialog closes even though one field was left empty.
		assertFalse(dialog.isShowing());
		assertEquals(0.0, s.selectedLocation.getLatitude(), 1e-9);
		assertEquals(74.0, s.selectedLocation.getLongitude(), 1e-9);
		// A non-numeric longitude stops at once: both come out as zero.
		coordinates(s, "40", "7x4");
		settle(s);
		assertEquals(0.0, s.selectedLocation.getLatitude(), 1e-9);
		assertEquals(0.0, s.selectedLocation.getLongitude(), 1e-9);
	}

	/** Permissions granted and a position stored earlier: the device's fix replaces the stored place on "now". */
	@Test
	public void withPermissionsGrantedTheDevicesFixReplacesTheStoredPosition() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Coordinates in degrees times 10^7: -338678500 is -33.86785 and 1512073200 is 151.20732,
		// far from the fix simulated below, so a change of position is visible.
		VoidMoonApplication.getPrefs(app).edit().putBoolean("haspositionini", true).putBoolean("NOTislocman", true)
				.putLong("latitude_", -338678500L).putLong("longitude_", 1512073200L).commit(); // Sydney
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
				Manifest.permission.GET_ACCOUNTS);
		ShadowLocationManager locations = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
		// The network provider is enabled so that the simulated fix from that provider is
		// delivered.
		locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		ASummary s = Robolectric.buildActivity(ASummary.class).setup().get();
		settle(s);
		Location here = new Location(LocationManager.NETWORK_PROVIDER);
		here.setLatitude(55.7558);
		here.setLongitude(37.6173);
		locations.simulateLocation(here); // the device reports where it is
		// Idling hands the simulated fix to the screen before now is pressed.
		shadowOf(Looper.getMainLooper()).idle();
		s.findViewById(R.id.btnnow).performClick();
		settle(s);
		assertEquals(55.7558, s.selectedLocation.getLatitude(), 1e-9);
		assertEquals(37.6173, s.selectedLocation.getLongitude(), 1e-9);
		// The position text begins with the new latitude as formatted by formatCoordinate with 1
		// as its second argument.
		assertTrue(text(s, R.id.pos_value).startsWith(VoidMoonApplication.formatCoordinate(55.7558, 1)));
	}
}
