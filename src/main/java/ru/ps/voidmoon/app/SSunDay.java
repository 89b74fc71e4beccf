/*
 * Computes the bounds of the current solar day for a location fix, posts them as notification 14
 * and books the next solar-day alarm. calculate reads a long array from cycleBoundaries: slot 0
 * marks validity (-1) and day (12), slot 1 is the day index, and slots 2 and 3 are the start and
 * end times. While the day is still running, the alarm lands at its midpoint or its end; otherwise
 * a one-hour retry is booked. Wake lock 6 spans onCreate to onDestroy, and onDestroy cancels the
 * alarm when done is false.
 */
package ru.ps.voidmoon.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.location.Location;
import android.os.Build;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class SSunDay extends BaseLocationService {

	/**
	 * Starts as the shared dateBounds array and is replaced by each calculate call.
	 */
	private long[] sunTimes = VoidMoonApplication.dateBounds;

	@Override
	protected final void onCalculationDone() {
		Log.d("SSunDay", "cancelWrapper()");
		notificationManager.cancel(13);
		notificationManager.cancel(14);
		AlarmScheduler.cancelSolarDay(this, prefs);
	}

	@Override
	public final void calculate(Location location, boolean wakeup) {
		Log.d("SSunDay", "calcWrapper()");
		timeZone.getID();
		sunTimes = (getCalculator().cycleBoundaries(location.getTime(),
				location.getLatitude(), location.getLongitude(), 0));

		Log.d("SSunDay", "calcWrapperEnd()");

		// Returns before scheduling and before setting done, so onDestroy's done check alone
		// decides whether the alarm is cancelled.
		if (sunTimes == null || sunTimes.length == 0 || sunTimes[0] == -1)
			return;

		handler.removeCallbacks(stopTask);

		boolean stopped = isStopped();
		if (!stopped) {

			// Slot 1 holds the day index, and slot 0 equal to 12 marks a day period.
			int index = (int) sunTimes[1];
			boolean day = sunTimes[0] == 12;

			SimpleDateFormat sdttf = getDateFormat();
			String stFrom = sdttf.format(sunTimes[2]);
			String stTill = sdttf.format(sunTimes[3]);

			// The index is zero-based, so index 0 is shown as day 1.
			int dayNumber = index+1;
			
			final String cmsg = VoidMoonApplication.getText(SSunDay.this,
					"sundayday")
					+ " "
					+ Integer.toString(dayNumber)
					+ ": "
					+ stFrom
					+ " "
					+ VoidMoonApplication.codePointToString(8212)
					+ " " + stTill;

			int cicon = 0;
			int colorIcon = -1;

			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
				cicon = NotificationIcons.sunIcon(index, day);
			} else {
				int[] ics = NotificationIcons.sunIcons(index, day);
				cicon = ics[0];
				colorIcon = ics[1];

			}

			PendingIntent cancelIntent = PendingIntent.getActivity(SSunDay.this, 0,
					VoidMoonApplication.getReturnIntent(SSunDay.this,
							autoLoadStates), 0);
			final CharSequence currentHourText = VoidMoonApplication.getText(
					SSunDay.this, "sundayday")
					+ " " + Integer.toString(dayNumber);
			final CharSequence currentIntervalText = stFrom
					+ " "
					+ VoidMoonApplication.codePointToString(8212)
					+ " "
					+ stTill;
			boolean crelsepr = prefs.getBoolean("clearnotificationsaftertheyarepressed", false);
			boolean isOngoing = prefs.getBoolean("unclearablemsgsunday", false);
			int notFlags = (!crelsepr ? 0 : Notification.FLAG_AUTO_CANCEL) | (isOngoing ? Notification.FLAG_ONGOING_EVENT : 0);
			int marker=0;
			boolean susnd = prefs.getBoolean("USELIGHTVIBROSOUND201603131907",true);
			boolean night = prefs.getBoolean("NIGHTMODE",true);
			// night hours: before 9:00 or from 22:00
			boolean plnfl = true;
			int hr = calendar
					.get(Calendar.HOUR_OF_DAY);
			plnfl = hr>= 22 || hr< 9;
			// Because abs is used, the half-hour window spans both sides of the start: 25 minutes
			// before or after gives 1,500,000 ms, which is under 1,800,000, so the marker is set.
			long ct = System.currentTimeMillis();
			// sound only within half an hour of the day's start
			if(susnd && Math.abs(ct-sunTimes[2])<1800000L) {
				marker= night ? plnfl ? 6 : -1 : -1;
			}
			Notification notification = NotificationUtil.build(SSunDay.this, cmsg, cicon,
					colorIcon, System.currentTimeMillis(), cancelIntent,
					currentHourText, currentIntervalText,
					notFlags, marker);
			notificationManager.notify(14, notification);

		}
		boolean settingship = prefs.getBoolean("showsundaysnots", true);

		long ct=System.currentTimeMillis();
		// Example: for a day from 06:00 to 18:00 the midpoint is 12:00, so a run at 10:00 books
		// 12:00 and a run at 13:00 books 18:00. Once the end has passed, or the notifications are
		// off, the hourly branch is used instead.
		if (settingship && !stopped && sunTimes[0] != -1 && sunTimes[1] != -1&&sunTimes[3]>ct) {
			long bound = sunTimes[3];
			long avg = (sunTimes[2] + sunTimes[3]) / 2;

			long cc = avg>ct ? avg : bound;
			AlarmScheduler.scheduleSolarDay(this, wakeup, cc, false, prefs);
			Log.d("SSunDay", VoidMoonApplication.fullDateFormat.format(cc));

		} else {
			long cc = ct + 60 * 60 * 1000;
			AlarmScheduler.scheduleSolarDay(this, wakeup, cc, false, prefs);
		}

		// done keeps the alarm booked here unless the type is off or stopped: then onDestroy cancels it,
		// as in JSolarDay.
		done = settingship && !stopped;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (!done)
			AlarmScheduler.cancelSolarDay(this, prefs);
		// Releases lock id 6, which onCreate acquired.
		WakeLockManager.releaseWakeLock(6);
		Log.d("SSunDay", "onDestroy()");
	}

	@Override
	public void onCreate() {
		super.onCreate();
		WakeLockManager.acquireWakeLock(this, 6);
	}

	@Override
	protected final void prepare() {

	}
}
