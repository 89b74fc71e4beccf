/*
 * Determines the Moon's current sign period and whether it is void, then posts notification 1,
 * stores the void state in preferences, and redraws every WVoc widget. startWork makes sure the
 * shared event list VoidMoonApplication.dayDates is loaded. runWork either locates the current
 * event in that list or, outside validRange or with no events, takes period bounds from
 * computeLunarDay. An alarm is booked at the next event's start only when that time is still
 * ahead. paused is set after booking, and onDestroy cancels the alarm only while paused is false.
 */
package ru.ps.voidmoon.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;
import android.widget.RemoteViews;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import ru.ps.voidmoon.R;

/**
 * Service that calculates the current Moon period, shows its notification
 * and updates the widget.
 */
public class SVoidMoon extends MoonService {

	/**
	 * In fallback mode these hold info[0] and info[1] from computeLunarDay; group 0 marks a void
	 * period.
	 */
	private int calcPlanetIndex, calcPlanetGroup;

	/**
	 * Time of the next event.
	 */
	private long nextEventTime = 0;

	private boolean showVoid = false;

	/**
	 * Raw list of CalendarEvent objects; it is the same reference as VoidMoonApplication.dayDates,
	 * not a copy.
	 */
	private ArrayList moonEvents = new ArrayList();

	private boolean usesFallback = false;

	/**
	 * Positions in moonEvents, each clamped to the list range by runWork.
	 */
	private int currentEventIndex = 0, previousEventIndex = 0,
			nextEventIndex = 0;

	private boolean showSeptenerPlanets = true;
	/**
	 * Default fallback window of ten days (864,000,000 ms, which fits in int arithmetic), replaced
	 * by computeLunarDay's bounds.
	 */
	private long[] fallbackTimes = new long[] { System.currentTimeMillis(),
			System.currentTimeMillis() + 10 * 24 * 60 * 60 * 1000 }; // startTime,endTime

	@Override
	public void onCreate() {
		WakeLockManager.acquireWakeLock(this, 5);
		super.onCreate();

	}

	@Override
	public void onDestroy() {

		Log.d("SVoidMoon", "onDestroy()");
		super.onDestroy();
		if(!paused)
		AlarmScheduler.cancelMoonInZodiac(SVoidMoon.this, prefs);
		WakeLockManager.releaseWakeLock(5);
	}

	@Override
	protected final void startWork() {
		// Reloads only when the shared list is null or empty, using the same septener preference
		// that runWork reads.
		moonEvents = VoidMoonApplication.dayDates;
		if (moonEvents == null || moonEvents.size() == 0) {
			VoidMoonApplication.loadDayDates(prefs.getBoolean("showjustseptenerplanets", true));
			moonEvents = VoidMoonApplication.dayDates;
		}
	}

	/**
	 * Wrapper for Void Moon operations.
	 */
	@Override
	public final void runWork(boolean wakeup) {
		showSeptenerPlanets = prefs.getBoolean("showjustseptenerplanets",
				showSeptenerPlanets);
		long ct = System.currentTimeMillis();
		// The computed fallback is used when now lies outside validRange or no events are loaded.
		usesFallback = ct < BackgroundImages.validRange[0]
				|| ct > BackgroundImages.validRange[1]
				|| moonEvents == null
				|| moonEvents.size() == 0;

		Log.d("SVoidMoon", "calcWrapper()");
		if (usesFallback) {
			long[] info = getMoonDayCalculator().computeLunarDay(ct,
					showSeptenerPlanets);
			calcPlanetIndex = (int) info[0];
			calcPlanetGroup = (int) info[1];
			fallbackTimes = new long[] { info[2], info[3] };

		} else {

			// Counts the events that have already started, stopping at the first later one.
			// Example: starts at 10, 20 and 30 with ct 25 give a count of 2, so current is 1,
			// previous 0 and next 2. When ct is before every start, current clamps to 0.
			currentEventIndex = 0;
			for (int i = 0; i < moonEvents.size(); i++) {
				CalendarEvent ce = (CalendarEvent) moonEvents.get(i);
				if (ce.getStartTime() > ct) {
					break;
				} else
					currentEventIndex++;
			}

			currentEventIndex = currentEventIndex - 1 < 0 ? 0
					: currentEventIndex - 1;
			previousEventIndex = currentEventIndex - 1 < 0 ? 0
					: currentEventIndex - 1;
			// When current is the last event, next equals current; its start is not after ct, so
			// no alarm is booked below.
			nextEventIndex = moonEvents.size() - 1 < currentEventIndex + 1 ? moonEvents
					.size() - 1 : currentEventIndex + 1;

		}
		nextEventTime = usesFallback ? fallbackTimes[1]
				: ((CalendarEvent) moonEvents.get(nextEventIndex))
						.getStartTime();
		Log.d("SVoidMoon", "calcWrapperEnd()");
		boolean stopped = isStopped();
		if (!stopped) {

			SimpleDateFormat sdttf = getTimeFormat();
			SimpleDateFormat sdf = getDateFormat();

			long startTime = usesFallback ? fallbackTimes[0]
					: ((CalendarEvent) moonEvents.get(currentEventIndex))
							.getStartTime();
			long endTime = usesFallback ? fallbackTimes[1]
					: ((CalendarEvent) moonEvents.get(currentEventIndex))
							.getEndTime();
			// Event indices of 12 and above mark void periods; a void period takes the sign index
			// of the preceding event.
			boolean isVoid = usesFallback ? calcPlanetGroup == 0
					: ((CalendarEvent) moonEvents.get(currentEventIndex))
							.getIndex() >= 12;

			int planetIndex = usesFallback ? calcPlanetIndex
					: ((CalendarEvent) moonEvents
							.get(isVoid ? previousEventIndex : currentEventIndex))
							.getIndex();

			sdttf.format(startTime);
			sdttf.format(endTime);

			int cicon = 0;
			int colorIcon = -1;
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
				// The USEOLDICONS preference only matters before Lollipop.
				cicon = NotificationIcons.getSignIcon(planetIndex, isVoid,prefs.getBoolean("USEOLDICONS", false));
			} else {
				int[] ics = NotificationIcons.getSignIconLevel(planetIndex, isVoid);
				cicon = ics[0];
				colorIcon = ics[1];
			}

			// The date format is used here, so the text shows full dates rather than times.
			String cmsg = sdf.format(startTime) + " "
					+ VoidMoonApplication.codePointToString(8212) + " "
					+ sdf.format(endTime);
			String ccmsg = VoidMoonApplication.getText(SVoidMoon.this,
					BackgroundImages.getSignKey(planetIndex))
					+ (isVoid ? ": " + VoidMoonApplication.getText(this, "voidText") : "");
			String cctl = ccmsg + ": " + cmsg;

			PendingIntent cancelIntent = PendingIntent.getActivity(SVoidMoon.this, 0,
					VoidMoonApplication.getReturnIntent(SVoidMoon.this,
							autoLoadStates), 0);
			boolean crelsepr = prefs.getBoolean("clearnotificationsaftertheyarepressed", false);
			boolean isOngoing = prefs.getBoolean("unclearablemsgvm", false);
			int notFlags = (!crelsepr ? 0 : Notification.FLAG_AUTO_CANCEL) | (isOngoing ? Notification.FLAG_ONGOING_EVENT : 0);

			int marker=0;
			boolean vmsils = prefs.getBoolean("USELIGHTVIBROSOUND201603131907",true);
			boolean vmnsils = prefs.getBoolean("NIGHTMODE",true);
			// night hours: before 9:00 or from 22:00
			boolean vmnfl = true;
			int hr = calendar
					.get(Calendar.HOUR_OF_DAY);
			vmnfl = hr>= 22 || hr< 9;


			if(vmsils) {
				marker = vmnsils ? vmnfl ? 6 : -1 : -1;
			}

			Notification notification = NotificationUtil.build(this, cctl, cicon, colorIcon, System.currentTimeMillis(),
					cancelIntent, ccmsg, cmsg,
					notFlags, marker);

			this.notificationManager.notify(1, notification);
			// commit writes synchronously, so the stored void state is in place before the widgets
			// redraw.
			SharedPreferences.Editor token = prefs.edit();
			token.putBoolean(VoidMoonApplication.currentStateKey, isVoid);
			token.commit();

			ComponentName thisWidget = new ComponentName(this,
					WVoc.class);
			int[] ids = AppWidgetManager.getInstance(this).getAppWidgetIds(
					thisWidget);
			AppWidgetManager am = AppWidgetManager.getInstance(this);
			RemoteViews rv = new RemoteViews(getPackageName(),
					R.layout.widget);

				// Every WVoc widget instance gets the same icon as the notification, the app name
				// and the state.
				rv.setImageViewResource(R.id.ib, cicon);
				rv.setTextViewText(R.id.place1,
						VoidMoonApplication.getText(this, "app_name"));
				rv.setTextViewText(R.id.place,
						VoidMoonApplication.getText(this, isVoid ? "Now" : "notNow"));
			for (int i : ids)
				am.updateAppWidget(i, rv);
		}

		boolean settingship = prefs.getBoolean("showvocnots", true);
		// If nothing is booked here, paused keeps its earlier value and decides whether onDestroy
		// cancels the alarm.
		if (settingship && !stopped && nextEventTime > ct) {
			AlarmScheduler.scheduleMoonInZodiac(SVoidMoon.this, wakeup,
					nextEventTime, false, prefs);
			paused = true;
		}

	}

}
