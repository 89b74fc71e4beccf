/*
 * Shows the moon phase in notification 7 and schedules the next update through AlarmScheduler.
 * performWork treats the phase value as a fraction of a full cycle and finds when the angle next
 * reaches a multiple of 5 degrees. Unless the job is stopped, it posts the notification, then sets
 * the alarm for that crossing or for one hour later, whichever comes first. The phase field
 * carries the value from the calculation into the text and icon choice. jobRunning, set when an
 * alarm is scheduled, decides in onStopJob whether the alarm is cancelled.
 */
package ru.ps.voidmoon.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.job.JobParameters;
import android.os.Build;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class JPhase extends NotificationJobService {

    /**
     * Latest result of moonPhaseAngle, where 1.0 is a full 360-degree cycle; it is shown as a
     * percentage with two decimals.
     */
    private double phase = 0.0;
    /**
     * Set once when the instance is created, so both text lines show this time rather than the
     * time of each performWork run.
     */
    private long createdAt = System.currentTimeMillis();

    @Override
    protected final void prepareJob() {}

    @Override
    public boolean onStopJob(JobParameters params) {
        // Cancels the phase alarm only if this instance has not scheduled one; after performWork
        // has scheduled an alarm, stopping leaves it in place.
        if (!jobRunning)
            AlarmScheduler.cancelPhases(this, prefs);
	    Log.d("SMoonPhase", "VoidMoon: onDestroy()");
        boolean result = super.onStopJob(params);
        return result;
    }

    @Override
    public final void performWork(boolean fromServicesScreen) {
        long start = System.currentTimeMillis();
        Log.d("SMoonPhase", "calcWrapper()");
        long base = System.currentTimeMillis();
    	phase = getMoondayInfo().moonPhaseAngle(base);
    	// perc counts 5-degree steps. For example, phase 0.25 is 90 degrees, so perc is 18.0 and
    	// the target becomes 5 * (18 + 1) = 95 degrees.
    	final double perc = phase * 360.0 / 5.0;
    	// Next multiple of 5 degrees of the phase angle
    	double newangle = VoidMoonApplication.normalizeDegrees(5.0 * ( (long) perc + 1 ) );
        // The result is the time when that angle is reached, and it is compared with the one-hour
        // cap below.
        long nextAngleTime = getMoondayInfo().solveMoonTime(newangle, false);
        Log.d("SMoonPhase", "calcWrapperEnd()");
        // Limits the wait to one hour: if the next 5-degree crossing is further off, the update
        // runs after 60 minutes.
        long nextUpdate = Math.min(System.currentTimeMillis() + 60000L * 60, nextAngleTime);
        // True only when the crossing, not the hour cap, decides the next update; only then may
        // the notification vibrate or flash.
        final boolean time = nextAngleTime == nextUpdate;
        boolean stopped = isStopped();
        if (!stopped) {
        	final SimpleDateFormat sdfTime = pickTimeFormat();
        	final SimpleDateFormat sdfDateTime = pickDateTimeFormat();
        	// Build the notification text
        	final String notiftext = VoidMoonApplication.getText(this, "Phase")
        			+ " : "
        			+ ((int) (((100 * 100 * phase)))) / 100.0 + "% @" + sdfTime.format(createdAt);
            // HEMISPHEREBASE 0 uses the HEMISPHERE flag (default north), 1 forces north, 2 forces
            // south, and any other value gives north.
            int hemisphere = prefs.getInt("HEMISPHEREBASE", 0);
            boolean north;
            if (hemisphere == 0)
                north = prefs.getBoolean("HEMISPHERE", true);
            else if (hemisphere == 1)
                north = true;
            else if (hemisphere == 2)
                north = false;
            else
                north = true;
        	// Set the notification icon depending on the current moon phase
        	int iconResource = -1;
        	int iconBackResource = -1;
        	// Before API 21 a single icon is used and the background stays -1; from 21 on,
        	// phaseIcons returns the foreground at index 0 and the background at index 1.
        	if (Build.VERSION.SDK_INT < 21) {
                iconResource = NotificationIcons.phaseIcon(phase, north);
            } else {
                int[] iconResources = NotificationIcons.phaseIcons(phase, north);
                iconResource = iconResources[0];
                iconBackResource = iconResources[1];
            }
        	PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, VoidMoonApplication.getReturnIntent(this, false), 0);
        	String first = VoidMoonApplication.getText(this, "Phase");
        	// Same two-decimal percentage as notiftext. For example, phase 0.12345 gives (int)
        	// 1234.5 = 1234, then 12.34%.
        	String second = ((int) (((100 * 100 * phase)))) / 100.0 + "%" + " @" + sdfDateTime.format(createdAt);
            boolean separated = prefs.getBoolean("clearnotificationsaftertheyarepressed", false);
            boolean permanent = prefs.getBoolean("unclearablemsgphases", false);
            int flags = 0;
            if (separated)
                flags |= Notification.FLAG_AUTO_CANCEL;
            if (permanent)
                flags |= Notification.FLAG_NO_CLEAR;
            boolean vibro = prefs.getBoolean("USELIGHTVIBROSOUND201603131907", true);
            boolean daylight = prefs.getBoolean("NIGHTMODE", true);
            int curHOD = calendar.get(Calendar.HOUR_OF_DAY);
            // Night is any hour from 22:00 through 08:59 by the service's calendar.
            boolean night = (curHOD >= 22) || (curHOD < 9);
            int defaults2 = 0;
            // defaults2 stays 0 unless this run falls on a 5-degree crossing and vibro is on. Then
            // it becomes -1, setting every default bit, outside night or with NIGHTMODE off; at
            // night with NIGHTMODE on it asks only for vibration and lights.
            if (!time || !vibro) ;
            else if (!daylight || !night)
                defaults2 = -1;
            else
                defaults2 = Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS;
            Notification notification = NotificationUtil.build(this, notiftext, iconResource, iconBackResource, System.currentTimeMillis(), pendingIntent, first, second, flags, defaults2);
            notificationManager.notify(7, notification);
        }
        boolean setManual = prefs.getBoolean("showphasesnots", false);
        if (setManual && !stopped) {
            // Never fires sooner than five seconds ahead, so a crossing time that has already
            // passed does not trigger an immediate rerun.
            AlarmScheduler.schedulePhases(this, fromServicesScreen, Math.max(System.currentTimeMillis() + 5000, nextUpdate), false, prefs);
            jobRunning = true;
        } else {
            // Reached when the job is stopped or showphasesnots is off; either way the phase alarm
            // is removed.
            AlarmScheduler.cancelPhases(this, prefs);
        }
    }

    @Override
    protected final String localize(String resID) {
        return VoidMoonApplication.getText(this, resID);
    }
}
