/*
 * Robolectric tests for the boot receiver, the Moon-in-sign job, the WVoc widget and
 * WakeLockManager. The boot tests write the seven notification switches in SHOW, call BRAutoStart
 * with the boot intent and check which jobs JobScheduler holds. Jobs are looked up by each
 * ViewType's index, which is one more than the position of its switch in SHOW. runMoonJobOn puts a
 * chosen event list into VoidMoonApplication.dayDates, widens BackgroundImages.validRange around
 * now, runs the pending MIZ job and restores both statics. It returns the time of the job's next
 * run, taken from the rebooked job's minimum latency.
 */
package ru.ps.voidmoon.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobScheduler;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.PowerManager;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPowerManager;

import ru.ps.voidmoon.R;

/** Boot re-arming, the widget, a void period from the stored list, and the wake locks. */
@RunWith(RobolectricTestRunner.class)
public class BootWidgetTest {
	/**
	 * The order matters: entry i is the switch for the ViewType whose index is i + 1, as the first
	 * test's lookup assumes.
	 */
	static final String[] SHOW = { "showphasesnots", "showlunardaysnots", "shownaksnots", "showplhsnots", "showtatnots",
			"showvocnots", "showsundaysnots" };
	private Context ctx;
	private SharedPreferences prefs;
	private JobScheduler js;

	@Before
	public void setUp() {
		ctx = RuntimeEnvironment.getApplication();
		prefs = VoidMoonApplication.getPrefs(ctx);
		js = (JobScheduler) ctx.getSystemService(Context.JOB_SCHEDULER_SERVICE);
	}

	/**
	 * Takes one flag per SHOW entry; fewer than seven flags throws ArrayIndexOutOfBoundsException.
	 * The receiver is called directly rather than through a broadcast.
	 */
	private void boot(boolean... on) {
		SharedPreferences.Editor e = prefs.edit();
		for (int i = 0; i < SHOW.length; i++)
			e.putBoolean(SHOW[i], on[i]);
		e.commit();
		new BRAutoStart().onReceive(ctx, new Intent(Intent.ACTION_BOOT_COMPLETED));
	}

	@Test
	public void bootArmsTheEnabledTypesAndCancelsTheOthers() {
		boot(true, false, true, false, true, true, false);
		for (ViewType t : ViewType.values()) {
			boolean on = prefs.getBoolean(SHOW[t.getIndex() - 1], false);
			// The type's name is the assertion message, so a failure tells which type was armed,
			// or left unarmed, wrongly.
			assertEquals(t.name(), on, js.getPendingJob(t.getIndex()) != null);
			if (on)
				assertTrue(js.getPendingJob(t.getIndex()).getMinLatencyMillis() <= 2000);
		}
		boot(false, false, false, false, false, false, false);
		// Booting again with every switch off cancels the jobs the first boot armed.
		assertTrue(js.getAllPendingJobs().isEmpty());
		// with the master switch off boot arms nothing
		prefs.edit().putBoolean("stopped", true).commit();
		boot(true, true, true, true, true, true, true);
		assertTrue(js.getAllPendingJobs().isEmpty());
	}

	/** runs the Moon-in-sign job on a stored event list; returns when its next run is booked */
	private long runMoonJobOn(CalendarEvent... list) throws Exception {
		long now = System.currentTimeMillis();
		VoidMoonApplication.dayDates = new ArrayList(Arrays.asList(list));
		// The old bounds are cloned, the two slots are written in place, and System.arraycopy puts
		// the old values back in the finally block.
		long[] range = BackgroundImages.validRange.clone();
		// One day either side of now: 86,400,000 ms each way.
		BackgroundImages.validRange[0] = now - 86400000L;
		BackgroundImages.validRange[1] = now + 86400000L;
		// The finally block restores dayDates and the range even when the job throws, so a failure
		// does not carry over into later tests.
		try {
			AlarmScheduler.scheduleMoonInZodiacSoon(ctx, true, prefs);
			NotificationJobsTest.runPendingJob(js, ViewType.MIZ.getIndex());
		} finally {
			VoidMoonApplication.dayDates = new ArrayList();
			System.arraycopy(range, 0, BackgroundImages.validRange, 0, 2);
		}
		// The latency counts from when the job was booked, so this gives the booked time only up
		// to the time spent since then; the tests allow 10 to 15 seconds of slack.
		return System.currentTimeMillis() + js.getPendingJob(ViewType.MIZ.getIndex()).getMinLatencyMillis();
	}

	@Test
	public void voidPeriodOfTheStoredListShowsVoidTextAndBooksTheNextSign() throws Exception {
		long now = System.currentTimeMillis(), h = 3600000L;
		// The current event runs from now − 1 h to now + 2 h, with the next one after it, so the
		// next run is booked at its end: now + 7,200,000 ms.
		long booked = runMoonJobOn(new CalendarEvent(now - 3 * h, now - h, 4), new CalendarEvent(now - h, now + 2 * h, 16),
				new CalendarEvent(now + 2 * h, now + 50 * h, 5));
		// The job posts its notification with id 1; the title is the sign's text followed by the
		// void text.
		Notification n = shadowOf((NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
		assertEquals(VoidMoonApplication.getText(ctx, "Leo") + ": " + VoidMoonApplication.getText(ctx, "voidText"),
				n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals(now + 2 * h, booked, 10000.0);
	}

	@Test
	public void lastStoredEventStillEndsTheJobWithARetryInAnHour() throws Exception {
		long now = System.currentTimeMillis(), h = 3600000L;
		// When the event holding now is the last in the list, there is no next start, and the job
		// books a run an hour ahead: now + 3,600,000 ms.
		assertEquals(now + h, runMoonJobOn(new CalendarEvent(now - 3 * h, now - h, 4), new CalendarEvent(now - h, now + 2 * h, 5)),
				10000.0);
	}

	@Test
	public void moonJobReadsTheShippedPeriodsItself() throws Exception {
		// The shipped lists are unpacked, so the job fills dayDates itself instead of reading a
		// list set by the test.
		MoonListsTest.unpack();
		AlarmScheduler.scheduleMoonInZodiacSoon(ctx, true, prefs);
		NotificationJobsTest.runPendingJob(js, ViewType.MIZ.getIndex());
		long now = System.currentTimeMillis();
		CalendarEvent current = null;
		// Keeps the last event that starts at or before now; in a list ordered by start, that is
		// the one holding now.
		for (Object e : VoidMoonApplication.dayDates)
			if (((CalendarEvent) e).getStart() <= now) current = (CalendarEvent) e;
		// Cleared so later tests do not see the shipped list.
		VoidMoonApplication.dayDates = new ArrayList();
		// the next run at the end of the stored period holding now
		assertEquals(current.getEnd(), now + js.getPendingJob(ViewType.MIZ.getIndex()).getMinLatencyMillis(), 15000.0);
	}

	@Test
	public void widgetShowsTheStateAndOpensTheApp() {
		// With currentStateKey false, the widget's place text is notNow.
		prefs.edit().putBoolean("showvocnots", true).putBoolean(VoidMoonApplication.currentStateKey, false).commit();
		int id = shadowOf(AppWidgetManager.getInstance(ctx)).createWidgets(WVoc.class, R.layout.widget, 1)[0];
		View v = shadowOf(AppWidgetManager.getInstance(ctx)).getViewFor(id);
		assertEquals(VoidMoonApplication.getText(ctx, "notNow"), ((TextView) v.findViewById(R.id.place)).getText().toString());
		// The button's intent is compared with getReturnIntent(ctx, false) by component only.
		v.findViewById(R.id.ib).performClick();
		Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(VoidMoonApplication.getReturnIntent(ctx, false).getComponent(), opened.getComponent());

		// With the master switch off, the next update shows "off" instead of the state.
		prefs.edit().putBoolean("stopped", true).commit();
		new WVoc().onUpdate(ctx, AppWidgetManager.getInstance(ctx), new int[] { id });
		v = shadowOf(AppWidgetManager.getInstance(ctx)).getViewFor(id);
		assertEquals(VoidMoonApplication.getText(ctx, "off"), ((TextView) v.findViewById(R.id.place)).getText().toString());
	}

	private String widgetText(int id) {
		return ((TextView) shadowOf(AppWidgetManager.getInstance(ctx)).getViewFor(id).findViewById(R.id.place)).getText().toString();
	}

	@Test
	public void moonJobPutsTheVoidStateOnTheWidget() throws Exception {
		long now = System.currentTimeMillis(), h = 3600000L;
		AppWidgetManager am = AppWidgetManager.getInstance(ctx);
		int id = shadowOf(am).createWidgets(WVoc.class, R.layout.widget, 1)[0];
		// The job updates the widget itself. The list that gave the void text above makes it say
		// Now; the list whose events are shifted one place gives notNow.
		runMoonJobOn(new CalendarEvent(now - 3 * h, now - h, 4), new CalendarEvent(now - h, now + 2 * h, 16), new CalendarEvent(now + 2 * h, now + 50 * h, 5));
		assertEquals(VoidMoonApplication.getText(ctx, "Now"), widgetText(id));
		runMoonJobOn(new CalendarEvent(now - 3 * h, now - h, 16), new CalendarEvent(now - h, now + 2 * h, 5), new CalendarEvent(now + 2 * h, now + 50 * h, 17));
		assertEquals(VoidMoonApplication.getText(ctx, "notNow"), widgetText(id));
		// the widget's own update, settings never saved (notifications on), shows the stored state
		new WVoc().onUpdate(ctx, am, new int[] { id });
		assertEquals(VoidMoonApplication.getText(ctx, "notNow"), widgetText(id));
	}

	@Test
	public void stoppedMoonJobCancelsItselfNotThePhases() {
		// Both jobs are booked so the test can see that stopping one leaves the other.
		AlarmScheduler.schedulePhasesSoon(ctx, true, prefs);
		AlarmScheduler.scheduleMoonInZodiacSoon(ctx, true, prefs);
		// onStopJob is called with null parameters; it cancels only the MIZ job.
		Robolectric.buildService(JMoonInZodiac.class).create().get().onStopJob(null);
		assertNull(js.getPendingJob(ViewType.MIZ.getIndex()));
		assertNotNull(js.getPendingJob(ViewType.PHASES.getIndex()));
	}

	@Test
	public void wakeLockIsHeldUntilReleased() {
		// The same number, 5, is given to releaseWakeLock below to let go of this lock.
		WakeLockManager.acquireWakeLock(ctx, 5);
		// The lock most recently created through PowerManager, which acquireWakeLock is expected
		// to have made.
		PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
		assertTrue(lock.isHeld());
		WakeLockManager.releaseWakeLock(5);
		assertFalse(lock.isHeld());
	}
}
