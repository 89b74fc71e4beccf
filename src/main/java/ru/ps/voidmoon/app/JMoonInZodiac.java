/*
 * Finds the current sign and void state, shows them as notification 1, stores the void flag,
 * refreshes every WVoc widget and sets the next alarm. prepareJob attaches the shared precomputed
 * event list and loads it if it is empty. While now lies within BackgroundImages.validRange,
 * performWork reads the current event from that list; otherwise it computes the sign directly. The
 * time of the next change decides when the alarm fires again.
 */
package ru.ps.voidmoon.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.job.JobParameters;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;
import android.widget.RemoteViews;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import ru.ps.voidmoon.R;

/**
 * Moon place
 * 
 */
public class JMoonInZodiac extends NotificationJobService {

	/**
	 * Sign and end value from the last direct computation. They are refreshed only when
	 * recalcNeeded, and an end value of 0 marks a void period.
	 */
	private int dateSign;
	private int dateSignEnd;
	private long nextChange = 0;
	private boolean pendingRefresh = false;
	/**
	 * Shared event list from VoidMoonApplication.dayDates; the scan in performWork relies on it
	 * being ordered by start.
	 */
	private ArrayList eventsPosition = new ArrayList();
	private boolean recalcNeeded = false;
	private int navigateHelper = 0;
	private int previousDate = 0;
	private int nextDate = 0;
	private boolean showSeptenerPlanets = true;
	/**
	 * Start and end in ms of the current period. The initial ten-day span is replaced by the first
	 * direct computation.
	 */
	private long[] currentSignInfo = new long[] { System.currentTimeMillis(),
			System.currentTimeMillis() + 864000000L };

	/**
	 * Setup callback
	 */
	@Override
	protected final void prepareJob() {
		eventsPosition = VoidMoonApplication.dayDates;
		if (eventsPosition == null || eventsPosition.size() == 0) {
			VoidMoonApplication.loadDayDates(prefs.getBoolean("showjustseptenerplanets", true));
			eventsPosition = VoidMoonApplication.dayDates;
		}
	}

	@Override
	public boolean onStopJob(JobParameters parameters) {
		// jobRunning is set only when performWork schedules at a future change, so any other stop
		// drops the alarm. Wake lock 0 is released on every stop.
		if (!jobRunning) {
			AlarmScheduler.cancelMoonInZodiac(this, prefs);
		}
		WakeLockManager.releaseWakeLock(0);
		Log.d("SVoidMoon", "VoidMoon: onDestroy()");
		return super.onStopJob(parameters);
	}

	/**
	 * Typical routine
	 * 
	 * @param reload
	 *            flag reload
	 */
	@Override
	public final void performWork(boolean reload) {
		long now = System.currentTimeMillis();

		showSeptenerPlanets = prefs.getBoolean("showjustseptenerplanets",
				showSeptenerPlanets);

		// precomputed events cover only this time range
		recalcNeeded = !((now >= BackgroundImages.validRange[0])
				&& (now <= BackgroundImages.validRange[1]));

		if (eventsPosition == null || eventsPosition.size() == 0) {
			recalcNeeded = true;
		}

		Log.d("SVoidMoon", "calcWrapper()");
		if (recalcNeeded) {

			// computeLunarDay yields at least four values: sign, end value, period start and
			// period end. Only the last two are kept, as the new two-element array.
			currentSignInfo = getMoondayInfo().computeLunarDay(
					now, showSeptenerPlanets);
			dateSign = (int) currentSignInfo[0];
			dateSignEnd = (int) currentSignInfo[1];

			currentSignInfo = new long[] { currentSignInfo[2],
					currentSignInfo[3] };
		}
		int sign = dateSign;

		if (!recalcNeeded) {
			navigateHelper = 0;
			// Counts the leading events that have already started, then steps back one. For
			// example, starts at 10, 20 and 30 with now at 25 give navigateHelper 1, previousDate
			// 0, nextDate 2 and nextChange 30.
			for (int i = 0; i < eventsPosition.size(); i++) {
				CalendarEvent one = (CalendarEvent) eventsPosition.get(i);
				if ((one.getStart() <= now)) {
					navigateHelper++;
				} else {
					break;
				}
			}
			navigateHelper = navigateHelper - 1 < 0 ? 0 : navigateHelper - 1;
			previousDate = navigateHelper - 1 < 0 ? 0 : navigateHelper - 1;
			// Clamped to the last event, as in SVoidMoon.
			nextDate = eventsPosition.size() - 1 < navigateHelper + 1 ? eventsPosition
					.size() - 1 : navigateHelper + 1;
			nextChange = ((CalendarEvent) eventsPosition.get(nextDate)).getStart();
		} else {
			nextChange = currentSignInfo[1];
		}

		Log.d("SVoidMoon", "calcWrapperEnd()");

		boolean stopped = isStopped();

		if (!stopped) {

			SimpleDateFormat coolsdf = pickDotDateFormat();
			SimpleDateFormat stupsdf = pickDateTimeFormat();

			long time = recalcNeeded ? currentSignInfo[0]
					: ((CalendarEvent) eventsPosition.get(navigateHelper))
							.getStart();

			long etime = recalcNeeded ? currentSignInfo[1]
					: (((CalendarEvent) eventsPosition.get(navigateHelper)).getEnd());

			// In the list, a sign of 12 or more marks a void period, and its displayed sign comes
			// from the preceding event. So a void entry after a sign-3 entry shows sign 3.
			boolean voidtrue = recalcNeeded ? dateSignEnd == 0
					: ((CalendarEvent) eventsPosition.get(navigateHelper))
							.getSign() >= 12;

			int blahs = recalcNeeded ? sign
					: (((CalendarEvent) eventsPosition
							.get(voidtrue ? previousDate : navigateHelper))
							.getSign());

			String tstart = coolsdf.format(Long.valueOf(time));
			String tend = coolsdf.format(Long.valueOf(etime));

			int whichIcon = -1;
			int theLevel = -1;

			// Before API 21 a single icon is chosen, optionally from the old set; later versions
			// get an icon plus a level.
			if (Build.VERSION.SDK_INT < 21) {
				whichIcon = NotificationIcons.getSignIcon(blahs,
						voidtrue, prefs.getBoolean("USEOLDICONS",
								false));
			} else {
				int[] kon = NotificationIcons.getSignIconLevel(blahs,
						voidtrue);
				whichIcon = kon[0];
				theLevel = kon[1];
			}

			int flags = 0;

			String case1 = stupsdf.format(Long.valueOf(time)) + " "
					+ VoidMoonApplication.codePointToString(8212) + " "
					+ stupsdf.format(Long.valueOf(etime));
			String case2 = case1;
			String case0 = localize(BackgroundImages.getSignKey(blahs))
					+ (voidtrue ? ": " + VoidMoonApplication.getText(this, "voidText") : "")
					+ ": " + case1;
			String case3 = localize(BackgroundImages.getSignKey(blahs))
					+ (voidtrue ? ": " + VoidMoonApplication.getText(this, "voidText") : "");

			boolean clearmsg = prefs.getBoolean(
					"clearnotificationsaftertheyarepressed", false);
			boolean unclearable = prefs.getBoolean("unclearablemsgvm", false);
			if (clearmsg)
				flags |= Notification.FLAG_AUTO_CANCEL;
			if (unclearable)
				flags |= Notification.FLAG_NO_CLEAR;

			boolean useLightVibroSound = prefs.getBoolean(
					"USELIGHTVIBROSOUND201603131907", true);
			boolean nightMode = prefs.getBoolean("NIGHTMODE", true);

			int currentHour = calendar.get(11);
			boolean currentlyNight = false;
			if (currentHour >= 22 || currentHour < 9) {
				currentlyNight = true;
			}

			// Sound, vibration and lights all apply when the preference is on, dropping to lights
			// and vibration at night in night mode; otherwise none apply.
			int theDefaults = useLightVibroSound ? Notification.DEFAULT_ALL
					: 0;

			if (useLightVibroSound) {
				// no sound at night
				if (nightMode && (currentlyNight))
					theDefaults = Notification.DEFAULT_LIGHTS
							| Notification.DEFAULT_VIBRATE;
			}

			Notification n = NotificationUtil.build(
					this,
					case0,
					whichIcon,
					theLevel, System.currentTimeMillis(), PendingIntent
							.getActivity(this, 0,
									VoidMoonApplication.getReturnIntent(this, false), 0),
					case3, case2, flags, theDefaults);

			notificationManager.notify(1, n);

			SharedPreferences.Editor edit = prefs.edit();
			edit.putBoolean(VoidMoonApplication.currentStateKey, voidtrue);
			edit.commit();

			// UPDATE WIDGET
			ComponentName thisWidget = new ComponentName(this,
					WVoc.class);
			// Get an instance of the App Widget Manager
			int[] allWidgetIds = AppWidgetManager.getInstance(this)
					.getAppWidgetIds(thisWidget);
			AppWidgetManager appWidgetManager = AppWidgetManager
					.getInstance(this);
			RemoteViews updateViews = new RemoteViews(this.getPackageName(),
					R.layout.widget);
			// Every placed WVoc widget gets the same icon, the app name, and a Now or notNow label
			// chosen by the void flag.
			updateViews.setImageViewResource(R.id.ib, whichIcon);
			updateViews.setTextViewText(R.id.place1, localize("app_name"));
			updateViews.setTextViewText(R.id.place, localize(voidtrue ? "Now" : "notNow"));
			for (int widgetId : allWidgetIds) {
				// Instruct the widget manager to update the widget
				appWidgetManager.updateAppWidget(widgetId, updateViews);
			}
		}
		boolean resched = prefs.getBoolean("showvocnots", true);

		// A future change is scheduled no sooner than 5 seconds out and marks the job running.
		// Once every event has started, nextChange is the last start: with starts at 10, 20 and 30
		// and now at 35, nextChange is 30, which is not after now, so the job rechecks in one
		// hour. A disabled preference or a stopped state cancels the alarm.
		if (resched && !stopped
				&& (nextChange > now)) {
			AlarmScheduler.scheduleMoonInZodiac(
					this,
					reload,
					Math.max(System.currentTimeMillis() + 5000L,
							nextChange), false, prefs);
			jobRunning = true;
		} else if ((!stopped) && (resched)) {
			AlarmScheduler.scheduleMoonInZodiac(this, reload, now
					+ 3600000L, false, prefs);
		} else {
			AlarmScheduler.cancelMoonInZodiac(this, prefs);
		}
	}
}
