/*
 * Shows the current planetary hour in notification 3 and schedules the next refresh.
 * processLocation asks the calculator for cusps and sun times, then for day periods, and uses the
 * first period as the current hour. It builds the text, icons and sound choice from that hour's
 * index, number and bounds. It sets an alarm for the hour's end, or one hour ahead when no period
 * was found. The names come from the static planetNames table that setup fills. active, set when
 * an alarm is scheduled, stops onDestroy from cancelling it, and onWorkFinished removes
 * notifications 6 and 3 along with the alarm.
 */
package ru.ps.voidmoon.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.location.Location;
import android.os.Build;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import ru.ps.moonday.DayPeriod;

public class JPlhs extends MoonJobService {

    /**
     * First DayPeriod of the latest calculation, or null when the list was empty; it decides both
     * the notification and the alarm time.
     */
    private DayPeriod currentHour;

    @Override
    protected final void setup() {
        // The order must match the index lookup below: getIndex() % 8 picks sun, venus, mercury,
        // moon, saturn, jupiter, mars or the empty last entry. Because the array is static, the
        // localized names stay in place for every instance.
        planetNames[0] = VoidMoonApplication.getText(this, "sun");
        planetNames[1] = VoidMoonApplication.getText(this, "ven");
        planetNames[2] = VoidMoonApplication.getText(this, "mer");
        planetNames[3] = VoidMoonApplication.getText(this, "moo");
        planetNames[4] = VoidMoonApplication.getText(this, "sat");
        planetNames[5] = VoidMoonApplication.getText(this, "jup");
        planetNames[6] = VoidMoonApplication.getText(this, "mar");
        planetNames[7] = "";
    }

    @Override
    protected final void onWorkFinished() {
        Log.d("SPlanetHours", "cancelWrapper()");
	    notificationManager.cancel(6);
        notificationManager.cancel(3);
        AlarmScheduler.cancelPlhs(this, prefs);
    }

    @Override
    public void onDestroy() {
        Log.d("SPlanetHours", "onDestroy()");
        // active is set only when processLocation schedules an alarm, so the alarm is cancelled
        // here only if this instance never scheduled one.
        if (!active)
            AlarmScheduler.cancelPlhs(this, prefs);
        super.onDestroy();
    }

    /**
     * Eight entries: seven planet names and an empty eighth. For example, index 9 gives 9 % 8 = 1,
     * Venus.
     */
    private static String[] planetNames = new String[] {"Sun", "Venus", "Mercury", "Moon", "Saturn", "Jupiter", "Mars", ""};
    @Override
    public final void processLocation(Location location, boolean fromServicesScreen) {
	    long start = System.currentTimeMillis();
	    // Both calls, like buildDayPeriods below, use the fix's own timestamp rather than the
	    // current clock, so the hour found is the one at the time of the fix.
	    getCalculator().findCusps(location.getTime(), location.getLatitude(), location.getLongitude(), 0.0);
        getCalculator().fillSunTimes(location.getTime(), location.getLatitude(), location.getLongitude(), 0.0);
        Log.d("SPlanetHours", "calcWrapper()");
	    ArrayList periods = getCalculator().buildDayPeriods(location.getTime(), location.getLatitude(), location.getLongitude(), 0.0, timeZone.getID(), false, true);
	    // Only the first entry is used; the rest of the list is ignored.
	    currentHour = periods.size() > 0 ? (DayPeriod) periods.get(0) : null;
	    Log.d("SPlanetHours", "calcWrapperEnd()");
        // Removes any pending stopTask from the handler before the stopped state is checked and
        // the notification is built.
        handler.removeCallbacks(stopTask);
        boolean stopped = isStopped();
        if (!stopped) {
	        boolean vibration = prefs.getBoolean("WAKEUPPLHS20161123", true);
            if (currentHour != null) {
		        final SimpleDateFormat sdfTime = getTimeFormat();
		        // This single index selects the name, the icon pair and the sound preference for
		        // the hour.
		        int it = currentHour.getIndex() % planetNames.length;
                // getNumber() is zero-based and is shown plus one; for example, number 0 reads "№
                // 1".
                String notiftext = VoidMoonApplication.getText(this, "planethours")
				        + ": "
				        + (currentHour.isDay() ? VoidMoonApplication.getText(this, "day") : VoidMoonApplication.getText(this, "night"))
				        + " № "
				        + Integer.toString(currentHour.getNumber() + 1)
				        + " "
				        + planetNames[it]
				        + " "
				        + VoidMoonApplication.getText(this, "from")
				        + " "
				        + sdfTime.format(currentHour.getStartTime())
				        + " "
				        + VoidMoonApplication.codePointToString(8212)
				        + " "
				        + VoidMoonApplication.getText(this, "till")
				        + " "
				        + sdfTime.format(currentHour.getEndTime());
		        int iconResource, iconBackResource;
                // Before API 21 one icon is used with no background; from 21 on, planetIcons
                // returns the foreground at index 0 and the background at index 1.
                if (Build.VERSION.SDK_INT < 21) {
                    iconResource = NotificationIcons.planetIcon(it, currentHour.isDay());
                    iconBackResource = -1;
                } else {
                    int[] iconResources = NotificationIcons.planetIcons(it, currentHour.isDay());
                    iconResource = iconResources[0];
                    iconBackResource = iconResources[1];
                }
                PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, VoidMoonApplication.getReturnIntent(this, false), 0);
                String first = VoidMoonApplication.getText(this, "planethours");
                String second = planetNames[it]
                        + ": "
                        + (currentHour.isDay() ? VoidMoonApplication.getText(this, "day") : VoidMoonApplication.getText(this, "night"))
                        + " "
                        + VoidMoonApplication.getText(this, "num")
                        + " "
                        + Integer.toString(currentHour.getNumber() + 1)
                        + " "
                        + sdfTime.format(currentHour.getStartTime())
                        + " "
                        + VoidMoonApplication.codePointToString(8212)
                        + " "
                        + sdfTime.format(currentHour.getEndTime());
                boolean separated = prefs.getBoolean("clearnotificationsaftertheyarepressed", false);
                boolean permanent = prefs.getBoolean("unclearablemsgplhs", false);
                int flags = 0;
                if (separated)
                    flags |= Notification.FLAG_AUTO_CANCEL;
                if (permanent)
                    flags |= Notification.FLAG_NO_CLEAR;
                boolean vibro = prefs.getBoolean("USELIGHTVIBROSOUNDPLHS201603131907", true);
                boolean daylight = prefs.getBoolean("NIGHTMODE", true);
                int curHOD = calendar.get(Calendar.HOUR_OF_DAY);
                boolean night = (curHOD >= 22) || (curHOD < 9);
                // planetSound maps the planet and the day flag to a preference slot; PLANETSOUND
                // followed by that slot must equal 1 (the default) for the hour to alert.
                int index = NotificationIcons.planetSound(it, currentHour.isDay());
                boolean plhssound = prefs.getInt("PLANETSOUND" + index, 1) == 1;
                int defaults2 = 0;
                // defaults2 stays 0 when either the planet's sound setting or vibro is off.
                // Otherwise it becomes -1 (every default bit) outside 22:00–08:59 or with
                // NIGHTMODE off, and only vibration and lights at night.
                if (!plhssound || !vibro) ;
                else if (!daylight || !night)
                    defaults2 = -1;
                else
                    defaults2 = Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS;
                Notification notification = NotificationUtil.build(this, notiftext, iconResource, iconBackResource, System.currentTimeMillis(), pendingIntent, first, second, flags, defaults2);
                notificationManager.notify(3, notification);
	        }
        }

        boolean setManual = prefs.getBoolean("showplhsnots", false);
        long now = System.currentTimeMillis();
        if (currentHour != null && setManual && !stopped) {
            // The next run is at the hour's end but never less than five seconds away, so an hour
            // that has already ended does not cause an immediate rerun.
            AlarmScheduler.schedulePlhs(this, fromServicesScreen, Math.max(now + 5000, currentHour.getEndTime()), false, prefs);
            active = true;
        } else if (!stopped && setManual) {
            // With no current hour, retries in an hour; active keeps that retry too.
            AlarmScheduler.schedulePlhs(this, fromServicesScreen, now + 60000L * 60, false, prefs);
            active = true;
        } else {
            // Reached when the job is stopped or showplhsnots is off.
            AlarmScheduler.cancelPlhs(this, prefs);
        }
    }
}
