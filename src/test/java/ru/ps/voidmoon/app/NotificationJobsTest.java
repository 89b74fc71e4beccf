/*
 * Runs each notification type twice. One run goes through a pending JobScheduler job; the other
 * sends an alarm broadcast through the type's receiver to its service. Each parameter row gives
 * the type its notification id and its preference switch key. expected recomputes the title, the
 * next run and the phase percent with MoonDayCalculator just before and just after the run, and
 * check accepts either result. The other tests turn off the type's switch or the "stopped" switch,
 * then expect no pending job and, for "stopped", no notification either.
 */
package ru.ps.voidmoon.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import ru.ps.moonday.DayPeriod;
import ru.ps.moonday.DayRecord;
import ru.ps.moonday.MoonDayCalculator;
import ru.ps.moonday.TimeRecord;
import ru.ps.voidmoon.R;

/**
 * Each type's scheduled job (API 35), or its alarm receiver and service, posts the notification computed for the
 * place and time and books its next run.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class NotificationJobsTest {
	static final double LAT = 55.7558, LON = 37.6173;

	/**
	 * Each row is {type, notification id, switch key, alarm}; the test name shows the type and the
	 * alarm flag.
	 */
	@ParameterizedRobolectricTestRunner.Parameters(name = "{0} alarm={3}")
	public static Collection<Object[]> types() {
		Object[][] types = { { ViewType.MIZ, 1, "showvocnots" }, { ViewType.PHASES, 7, "showphasesnots" },
				{ ViewType.NAK, 11, "shownaksnots" }, { ViewType.LUNARDAYS, 9, "showlunardaysnots" },
				{ ViewType.PLHS, 3, "showplhsnots" }, { ViewType.TAT, 2, "showtatnots" }, { ViewType.SOLARDAY, 14, "showsundaysnots" } };
		ArrayList<Object[]> all = new ArrayList<Object[]>();
		// Each of the seven types is paired with both flag values, which gives fourteen runs.
		for (Object[] t : types)
			for (boolean alarm : new boolean[] { false, true })
				all.add(new Object[] { t[0], t[1], t[2], alarm });
		return all;
	}

	private final ViewType type;
	private final int notificationId;
	private final String showKey;
	private final boolean alarm;
	/**
	 * This is the longitude used for the lunar-day expectation. expected moves it half a turn when
	 * no moonrise falls within 12 h at LON.
	 */
	private double lon = LON;
	private Context ctx;
	private SharedPreferences prefs;
	private JobScheduler js;

	public NotificationJobsTest(ViewType type, int notificationId, String showKey, boolean alarm) {
		this.type = type;
		this.notificationId = notificationId;
		this.showKey = showKey;
		this.alarm = alarm;
	}

	@Before
	public void setUp() {
		ctx = RuntimeEnvironment.getApplication();
		prefs = VoidMoonApplication.getPrefs(ctx);
		// Stores the position as longs scaled by 1e7, from the same coordinates held in LAT and
		// LON.
		prefs.edit().putBoolean("NOTislocman", false).putLong("latitude_man", (long) (LAT * 1e7))
				.putLong("longitude_man", (long) (LON * 1e7)).commit();
		js = (JobScheduler) ctx.getSystemService(Context.JOB_SCHEDULER_SERVICE);
	}

	/** Starts the pending job of the type as JobScheduler would and waits until it has finished. */
	static JobService runPendingJob(JobScheduler js, int id) throws Exception {
		JobInfo job = js.getPendingJob(id);
		assertNotNull("job " + id + " scheduled", job);
		// The job is cancelled before it runs, so any pending job with this id afterwards can only
		// have been booked by the service.
		js.cancel(id);
		JobService service = Robolectric.buildService(Class.forName(job.getService().getClassName()).asSubclass(JobService.class)).create().get();
		// The parameters carry the job id and the job's extras; the remaining arguments are null,
		// false or zero.
		service.onStartJob(new JobParameters(null, null, id, job.getExtras(), null, null, 0, false, false, false, null, null, null));
		// Polls up to 600 times at 50 ms, about 30 s in all, because the service can finish its
		// work on another thread.
		for (int i = 0; i < 600 && !shadowOf(service).getIsJobFinished(); i++)
			Thread.sleep(50);
		assertTrue("job " + id + " finished", shadowOf(service).getIsJobFinished());
		return service;
	}

	@Test
	public void jobPostsComputedNotificationAndBooksNextEvent() throws Exception {
		prefs.edit().putBoolean(showKey, true).commit();
		// The run falls between these two computations, so the notification must match one of
		// them.
		Object[] before = expected(System.currentTimeMillis());
		run();
		Object[] after = expected(System.currentTimeMillis());
		Notification n = shadowOf((NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(notificationId);
		JobInfo next = js.getPendingJob(type.getIndex());
		assertNotNull("next run booked", next);
		// The minimum latency is counted from now, which gives the absolute time of the next run
		// to compare with expected[1].
		long booked = System.currentTimeMillis() + next.getMinLatencyMillis();
		// the job ran between the two computations: one of them holds (a boundary may fall in between)
		try {
			check(before, n, booked);
		} catch (AssertionError e) {
			check(after, n, booked);
		}
	}

	private void check(Object[] expected, Notification n, long booked) {
		// When expected[0] is null nothing is due, so only the booked time is checked. expected[2]
		// is set only for phases, and it is compared with the number before "%" in the text,
		// within 0.05.
		if (expected[0] != null) {
			assertNotNull("notification " + notificationId, n);
			assertNotNull("its channel", ((NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE)).getNotificationChannel(n.getChannelId()));
			assertEquals(expected[0], n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
			if (expected[2] != null)
				assertEquals((Double) expected[2], Double.parseDouble(n.extras.getCharSequence(Notification.EXTRA_TEXT).toString().split("%")[0]), 0.05);
		}
		// Allows 15 s between the computed boundary and the booked time, which covers the time
		// spent running and scheduling.
		assertEquals((Long) expected[1], booked, 15000.0);
	}

	@Test
	public void disabledTypeIsNotRescheduled() throws Exception {
		prefs.edit().putBoolean(showKey, false).commit();
		run();
		assertNull(js.getPendingJob(type.getIndex()));
	}

	@Test
	public void masterSwitchOffPostsNothingAndCancels() throws Exception {
		prefs.edit().putBoolean(showKey, true).putBoolean("stopped", true).commit();
		run();
		assertNull(shadowOf((NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(notificationId));
		assertNull(js.getPendingJob(type.getIndex()));
	}

	/** the scheduled job as JobScheduler runs it, or the alarm's broadcast through its receiver to the service */
	void run() throws Exception {
		if (!alarm) {
			scheduleSoon(type);
			runPendingJob(js, type.getIndex());
			return;
		}
		// The receiver's class name is the type's class name with "app." added after "voidmoon.".
		// The broadcast action is the unchanged name.
		Class<?> receiver = Class.forName(type.getClassName().replace("voidmoon.", "voidmoon.app."));
		((BroadcastReceiver) receiver.newInstance()).onReceive(ctx, new Intent(type.getClassName()));
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(type.getScreenClass().getName(), started.getComponent().getClassName());
		ServiceController<?> sc = Robolectric.buildService(type.getScreenClass().asSubclass(Service.class), started).create().startCommand(0, 1);
		// Waits up to about 30 s for the service to stop itself.
		for (int i = 0; i < 600 && !shadowOf((Service) sc.get()).isStoppedBySelf(); i++)
			Thread.sleep(50);
		assertTrue(shadowOf((Service) sc.get()).isStoppedBySelf());
		// Ends the service's lifecycle so it does not carry into the next test.
		sc.destroy();
	}

	void scheduleSoon(ViewType t) {
		switch (t) {
		case MIZ: AlarmScheduler.scheduleMoonInZodiacSoon(ctx, true, prefs); break;
		case PHASES: AlarmScheduler.schedulePhasesSoon(ctx, true, prefs); break;
		case NAK: AlarmScheduler.scheduleNakSoon(ctx, true, prefs); break;
		case LUNARDAYS: AlarmScheduler.scheduleLunarDaysSoon(ctx, true, prefs); break;
		case PLHS: AlarmScheduler.schedulePlhsSoon(ctx, true, prefs); break;
		case TAT: AlarmScheduler.scheduleTattvaSoon(ctx, true, prefs); break;
		// SOLARDAY is the only type that reaches default.
		default: AlarmScheduler.scheduleSolarDaySoon(ctx, true, prefs);
		}
	}

	private String text(String key) {
		return VoidMoonApplication.getText(ctx, key);
	}

	/** {title (null: none is due), next run, phase percent} as the calculator gives them for now */
	private Object[] expected(long now) {
		MoonDayCalculator c = new MoonDayCalculator(true);
		c.setAspectMode(0);
		c.setHouseMode(0);
		c.setAltitudeMode(1);
		switch (type) {
		case MIZ: {
			long[] s = c.computeLunarDay(now, true);
			return new Object[] { text(BackgroundImages.getSignKey((int) s[0])) + (s[1] == 0 ? ": " + text("voidText") : ""), s[3], null };
		}
		case PHASES: {
			double phase = c.moonPhaseAngle(now);
			// Phase is a fraction of the cycle, and the target is the next multiple of 5 degrees.
			// For example, phase 0.30 gives 0.30 × 72 = 21.6, truncated to 21, plus one is 22, and
			// 22 × 5 = 110 degrees. The next run is that moment or one hour from now, whichever
			// comes first.
			long step = c.solveMoonTime(VoidMoonApplication.normalizeDegrees(5.0 * ((long) (phase * 72.0) + 1)), false);
			return new Object[] { text("Phase"), Math.min(now + 3600000L, step), phase * 100.0 };
		}
		case NAK: {
			c.setGeocentric(false);
			DayRecord r = c.computeMoonPhase(now);
			// The title is the naksFull entry at the record's day index, and the next run is the
			// record's set time.
			return new Object[] { ctx.getResources().getStringArray(R.array.naksFull)[r.getDayIndex()], r.getSetTime(), null };
		}
		case LUNARDAYS: {
			// shown only when the next moonrise is at most 12 h away: on the other side of the Earth if not here
			DayRecord d = c.findEvent(false, now, LAT, lon, 0);
			// the next lunar day's start, as AMoonPhase lists it
			long next = d.getSetTime();
			// This recurses at most once, because lon no longer equals LON afterwards. The new
			// longitude is also written to the prefs so the app computes for the same place.
			if (next > now + 43200000L && lon == LON) {
				lon = LON - 180;
				prefs.edit().putLong("longitude_man", (long) (lon * 1e7)).commit();
				return expected(now);
			}
			// If the start is 5 h away, it is due: the title is "LunarDay" with the day number,
			// and the run is at that start. If it is 20 h away, the title is null and the next run
			// is an hour from now.
			boolean due = next <= now + 43200000L;
			return new Object[] { due ? text("LunarDay") + " " + (d.getDayIndex() + 1) : null, due ? next : now + 3600000L, null };
		}
		case PLHS: {
			c.findCusps(now, LAT, LON, 0);
			c.fillSunTimes(now, LAT, LON, 0);
			DayPeriod p = (DayPeriod) c.buildDayPeriods(now, LAT, LON, 0, TimeZone.getDefault().getID(), false, true).get(0);
			return new Object[] { text("planethours"), p.getEndTime(), null };
		}
		case TAT: {
			c.findCusps(now, LAT, LON, 0);
			TimeRecord t = (TimeRecord) c.buildPeriods(now, LAT, LON, 0, true).get(0);
			// Maps the count to 1..5, with a remainder of 0 becoming 5: a count of 7 gives 2
			// (vayu), and a count of 10 gives 5 (prithivi).
			int n = t.getCount() % 5 == 0 ? 5 : t.getCount() % 5;
			long fifth = (t.getEndTime() - t.getStartTime()) / 5;
			// The end of the current fifth of the period. With start 0 and end 5000, each fifth is
			// 1000; now at 2500 gives 2 whole fifths plus one, so the end is 3000.
			long end = t.getStartTime() + ((now - t.getStartTime()) / fifth + 1) * fifth;
			return new Object[] { text(new String[] { "akasha", "vayu", "tejas", "apas", "prithivi" }[n - 1]), end, null };
		}
		default: {
			long[] s = c.cycleBoundaries(now, LAT, LON, 0);
			// The next run is at the midpoint of s[2] and s[3] while that midpoint is still ahead,
			// otherwise at s[3].
			long mid = (s[2] + s[3]) / 2;
			return new Object[] { text("sundayday") + " " + (s[1] + 1), mid > now ? mid : s[3], null };
		}
		}
	}
}
