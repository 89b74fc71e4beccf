/*
 * Works out the current lunar day for a location, shows it as notification 9, and keeps the
 * lunar-day alarm set. processLocation computes the day and its next boundary, posts the
 * notification only when that boundary is within 12 hours, and then reschedules or cancels the
 * alarm. When it reschedules it sets active, which tells onDestroy to keep the alarm.
 */
package ru.ps.voidmoon.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.location.Location;
import android.os.Build;
import android.util.Log;

import java.text.SimpleDateFormat;

import ru.ps.moonday.DayRecord;

public class JLunarDay extends MoonJobService {

	/**
	 * Kept across calls: the last value read is the default when the USEINDIA key is absent.
	 */
	private boolean usingIndia = false;

	/**
	 * Cancel oneself
	 */
	@Override
	protected final void onWorkFinished() {
		Log.d("JLunarDay", "cancelWrapper()");
		notificationManager.cancel(10);
		notificationManager.cancel(9);
		AlarmScheduler.cancelLunarDays(this, prefs);
	}

	@Override
	public void onDestroy() {
		Log.d("JLunarDay", "onDestroy()");
		// active is set only when processLocation reschedules, so a service torn down without
		// rescheduling also drops its alarm.
		if (!active) {
			AlarmScheduler.cancelLunarDays(this, prefs);
		}
		super.onDestroy();
	}

	/**
	 * The workhorse
	 * 
	 * @param loc
	 *            the location
	 * @param reload
	 *            flag reload
	 */
	@Override
	public final void processLocation(Location loc, boolean reload) {
		long now = System.currentTimeMillis();
		long nextTimeMoonDay = 0L;
		boolean isStopped = false;
		try {
			long moonDayStart = System.currentTimeMillis();
			Log.d("JLunarDay", "calcWrapper()");

			usingIndia = prefs.getBoolean("USEINDIA", usingIndia);
			DayRecord moonTimes;
			long nowMoonday = System.currentTimeMillis();

			moonTimes = getCalculator().findEvent(usingIndia, nowMoonday,
					loc.getLatitude(), loc.getLongitude(), 0.0);

			// The second lookup starts from the current day's set time. Its rise and set become
			// this record's next and last times, and the next time drives both the notification
			// window and the reschedule.
			DayRecord nextDay = getCalculator().findPeriodEvent(moonTimes.getSetTime(),
					moonTimes.getRiseTime(), moonTimes.getSetTime(), true,
					loc.getLatitude(), loc.getLongitude(), 0.0);

			moonTimes.setNextTime(nextDay.getRiseTime());
			moonTimes.setLastTime(nextDay.getSetTime());

			Log.d("JLunarDay",
					"calcWrapperEnd()" + (System.currentTimeMillis() - moonDayStart));
			nextTimeMoonDay = moonTimes.getNextTime();
			handler.removeCallbacks(stopTask);
			isStopped = isStopped();

			// 43200000 ms is 12 hours. With now at 08:00, a boundary at 18:00 shows the
			// notification, while one at 21:00 the next day does not.
			if (!isStopped && (nextTimeMoonDay <= now + 43200000L)) {

				int dn = moonTimes.getDayIndex();

				long moondayrisetime = moonTimes.getRiseTime();
				long moondaysettime = moonTimes.getSetTime();
				int lastoftoday = -1;
				lastoftoday = moonTimes.getLastTime() == 1L ? 1 : 0;

				SimpleDateFormat sdf = getDateTimeFormat();

				// dn is zero-based, so index 0 is shown as day 1.
				String msg0 = VoidMoonApplication.getText(this, "LunarDay")
						+ " : " + (dn + 1) + " "
						+ sdf.format(Long.valueOf(moondayrisetime)) + " "
						+ VoidMoonApplication.codePointToString(8212) + " "
						+ sdf.format(Long.valueOf(moondaysettime));

				int mipmap = -1;
				int theLevel = -1;
				if (Build.VERSION.SDK_INT < 21) {
					mipmap = NotificationIcons.getLunarDayIcon(dn);
				} else {
					int[] kon = NotificationIcons.getLunarDayIconLevel(dn);
					mipmap = kon[0];
					theLevel = kon[1];
				}

				PendingIntent fitIntent = PendingIntent
						.getActivity(this, 0,
								VoidMoonApplication.getReturnIntent(this, false), 0);

				String msg1 = sdf.format(Long.valueOf(moondayrisetime)) + " "
						+ VoidMoonApplication.codePointToString(8212) + " "
						+ sdf.format(Long.valueOf(moondaysettime));
				String msg2 = VoidMoonApplication.getText(this, "LunarDay")
						+ " " + (dn + 1);
				boolean clearmsg = prefs.getBoolean(
						"clearnotificationsaftertheyarepressed", false);
				boolean unclearable = prefs.getBoolean("unclearablemsglunarday",
						false);
				int theFlags = 0x0;
				if (clearmsg)
					theFlags |= Notification.FLAG_AUTO_CANCEL;
				if (unclearable)
					theFlags |= Notification.FLAG_NO_CLEAR;

				boolean useLightVibroSound = prefs.getBoolean(
						"USELIGHTVIBROSOUND201603131907", true);
				boolean nightMode = prefs.getBoolean("NIGHTMODE", true);
				int theDefaults = Notification.DEFAULT_ALL;
				int currentHour = calendar.get(11);
				boolean currentlyNight = false;
				if (currentHour >= 22 || currentHour < 9) {
					currentlyNight = true;
				}
				// Sound, vibration and light defaults apply only when the last-time value is
				// exactly 1 and the preference is on; every other case posts silently. At night
				// with night mode on, only lights and vibration remain.
				if (lastoftoday == 1 && useLightVibroSound) {
					// no sound at night
					if (nightMode && (currentlyNight))
						theDefaults = Notification.DEFAULT_LIGHTS
								| Notification.DEFAULT_VIBRATE;
				} else {
					theDefaults = 0;
				}
				Notification theNote = NotificationUtil.build(
						this, msg0, mipmap, theLevel,
						System.currentTimeMillis(), fitIntent, msg2, msg1,
						theFlags, theDefaults);
				notificationManager.notify(9, theNote);
			}

		} catch (Exception e) {
			// A failed calculation retries in one hour. isStopped stays false when the failure
			// happens before its check.
			nextTimeMoonDay = now + 3600000L;
			Log.e("JLunarDay", "go()", e);
		}

		// A boundary more than 12 hours away is replaced by a one-hour recheck.
		if (nextTimeMoonDay > now + 43200000L) {
			nextTimeMoonDay = now + 3600000L;
		}

		boolean resched = prefs.getBoolean("showlunardaysnots", false);
		long checkTime = System.currentTimeMillis();

		// The alarm is kept at least 5 seconds in the future. A boundary already past falls to the
		// hourly branch, and a disabled preference or a stopped state cancels the alarm.
		if ((resched) && !isStopped
				&& (checkTime < nextTimeMoonDay)) {
			active = true;
			AlarmScheduler.scheduleLunarDays(this, reload,
					Math.max(checkTime + 5000L, nextTimeMoonDay), false,
					prefs);
		} else if ((!isStopped) && (resched)) {
			AlarmScheduler.scheduleLunarDays(this, reload, checkTime + 3600000L,
					false, prefs);
			active = true;
		} else {
			AlarmScheduler.cancelLunarDays(this, prefs);
		}

	}

	/**
	 * Setup callback
	 */
	@Override
	protected final void setup() {
	}

}
