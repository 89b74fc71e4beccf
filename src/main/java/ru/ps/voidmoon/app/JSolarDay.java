/*
 * Shows the current solar day period in notification 14 and plans its refresh. processLocation
 * reads the long[] from cycleBoundaries as follows: index 0 is a marker (-1 means no result, and
 * 12 sets the hour flag for the icon lookup), index 1 is the zero-based day number, and indexes 2
 * and 3 are the start and end times. From these it builds the text, icons and alert defaults, then
 * schedules the next run at the period's midpoint or end. active is set after every run that
 * passes the result check, so onDestroy cancels only when no result has been processed.
 * onWorkFinished clears notifications 13 and 14 and the alarm.
 */
package ru.ps.voidmoon.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.location.Location;
import android.os.Build;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import ru.ps.moonday.MoonDayCalculator;

public class JSolarDay extends MoonJobService {

	/**
	 * Holds VoidMoonApplication.dateBounds until the first calculation.
	 */
	private long[] sunTimes = VoidMoonApplication.dateBounds;

    @Override
    protected final void setup() {}

    @Override
    protected final void onWorkFinished() {
        Log.d("SSunDay", "cancelWrapper()");
        notificationManager.cancel(13);
        notificationManager.cancel(14);
        AlarmScheduler.cancelSolarDay(this, prefs);
    }

    @Override
    public void onDestroy() {
        Log.d("SSunDay", "onDestroy()");
        if (!active)
	        AlarmScheduler.cancelSolarDay(this, prefs);
        super.onDestroy();
    }

    @Override
    public final void processLocation(Location location, boolean fromServicesScreen) {
        long start = System.currentTimeMillis();
        Log.d("SSunDay", "calcWrapper()");
	    MoonDayCalculator calculator = getCalculator();
	    long inputTime = location.getTime();
	    double lat = location.getLatitude();
	    double lon = location.getLongitude();
	    String timezoneID = timeZone.getID();
	    // Replaces the initial value with the calculator's result for the fix time and
	    // coordinates.
	    sunTimes = calculator.cycleBoundaries(inputTime, lat, lon, 0.0);
        Log.d("SSunDay", "calcWrapperEnd()");
        // Returns early without touching notifications, alarms or active when there is no usable
        // result, so any earlier alarm stays as it was.
        if (sunTimes == null || sunTimes.length == 0 || sunTimes[0] == -1)
	        return;
        handler.removeCallbacks(stopTask);
        boolean stopped = isStopped();
	    if (!stopped) {
			// The day number is zero-based and is shown plus one in both texts.
			final int sunDay = (int) sunTimes[1];
            final boolean hour = sunTimes[0] == 12;
            SimpleDateFormat sdfTime = getDateTimeFormat();
            String tittv = sdfTime.format(sunTimes[2]);
            String noopat = sdfTime.format(sunTimes[3]);
            String notiftext = VoidMoonApplication.getText(this, "sundayday") + " " + Integer.toString(sunDay + 1) + ": " + tittv + " " + VoidMoonApplication.codePointToString(8212) + " " + noopat;
            int iconResource = -1;
            int iconBackResource = -1;
            // Before API 21 a single icon is used and the background stays -1; from 21 on,
            // sunIcons returns the foreground at index 0 and the background at index 1.
            if (Build.VERSION.SDK_INT < 21) {
                iconResource = NotificationIcons.sunIcon(sunDay, hour);
            } else {
                int[] iconResources = NotificationIcons.sunIcons(sunDay, hour);
                iconResource = iconResources[0];
                iconBackResource = iconResources[1];
            }
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, VoidMoonApplication.getReturnIntent(this, false), 0);
            String first = VoidMoonApplication.getText(this, "sundayday") + " " + Integer.toString(sunDay + 1);
            String second = tittv + " " + VoidMoonApplication.codePointToString(8212) + " " + noopat;
            boolean separated = prefs.getBoolean("clearnotificationsaftertheyarepressed", false);
            boolean permanent = prefs.getBoolean("unclearablemsgsunday", false);
            int flags = 0;
            if (separated)
                flags |= Notification.FLAG_AUTO_CANCEL;
            if (permanent)
                flags |= Notification.FLAG_NO_CLEAR;
            boolean vibro = prefs.getBoolean("USELIGHTVIBROSOUND201603131907", true);
            boolean daylight = prefs.getBoolean("NIGHTMODE", true);
            int curHOD = calendar.get(Calendar.HOUR_OF_DAY);
            boolean night = (curHOD >= 22) || (curHOD < 9);
            // defaults2 stays 0 unless vibro is on and the current time is within 30 minutes of
            // sunTimes[2] on either side. For example, 20 minutes after the start is 1,200,000 ms,
            // under the 1,800,000 limit. It then becomes -1 (every default bit) outside
            // 22:00–08:59 or with NIGHTMODE off, and only vibration and lights at night.
            int defaults2 = 0;
            // Alert only within half an hour of the period start
            if (!vibro || Math.abs(System.currentTimeMillis() - sunTimes[2]) >= 30 * 60 * 1000) ;
            else if (!daylight || !night)
                defaults2 = -1;
            else
                defaults2 = Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS;
            Notification notification = NotificationUtil.build(this, notiftext, iconResource, iconBackResource, System.currentTimeMillis(), pendingIntent, first, second, flags, defaults2);
            notificationManager.notify(14, notification);
        }
        // Unlike the other services' display preferences, this one defaults to true.
        boolean setManual = prefs.getBoolean("showsundaysnots", true);
        long now = System.currentTimeMillis();
        // Schedules from the period only while its end is still in the future.
        if (setManual && !stopped && sunTimes[0] != -1 && sunTimes[1] != -1 && sunTimes[3] > now) {
	        long end = sunTimes[3];
	        // Refreshes at the midpoint first: a period from 06:00 to 18:00 gives 12:00. Once the
	        // midpoint has passed, the end is used instead, and the time is kept at least five
	        // seconds ahead.
	        long nextUpdate = (sunTimes[2] + sunTimes[3]) / 2;
	        if (nextUpdate <= now)
		        nextUpdate = end;
	        AlarmScheduler.scheduleSolarDay(this, fromServicesScreen, Math.max(now + 5000, nextUpdate), false, prefs);
	        Log.d("SSunDay", VoidMoonApplication.fullDateFormat.format(nextUpdate));
        } else if (!stopped && setManual) {
	        // With the period over or the marker unset, the next try is one hour from now.
	        AlarmScheduler.scheduleSolarDay(this, fromServicesScreen, now + 60000L * 60, false, prefs);
        } else {
            AlarmScheduler.cancelSolarDay(this, prefs);
        }
	    // Set whichever branch ran, including the cancel branch, so onDestroy skips its cancel
	    // after any run that got this far.
	    active = true;
    }
}
