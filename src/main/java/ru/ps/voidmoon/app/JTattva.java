/*
 * Shows the current tattva period in notification 2 and reschedules itself. setup reads the
 * apasbefprit and FULLTATTVA preferences and fills two static name tables that differ only in the
 * order of their fourth and fifth entries. processLocation takes the first TimeRecord from
 * buildPeriods and derives its element number from the count. It also works out which fifth of the
 * period the fix time falls in, and builds the text, icons and alert defaults from these. The next
 * alarm goes to the end of that fifth in full mode or to the end of the whole period, or two hours
 * ahead when no period was found. active stops onDestroy from cancelling, and onWorkFinished
 * clears notifications 5 and 2 along with the alarm.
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

import ru.ps.moonday.TimeRecord;

public class JTattva extends MoonJobService {

    /**
     * First record of the latest build, or null when the list was empty.
     */
    private TimeRecord currentTattva;

    /**
     * Both flags default to true until setup reads the preferences. apasBeforePrithvi picks the
     * name table and icon family; fullTattva adds the current fifth to the texts, icons, sound and
     * next update time.
     */
    private boolean apasBeforePrithvi = true;
    private boolean fullTattva = true;
    @Override
    protected final void setup() {
        apasBeforePrithvi = prefs.getBoolean("apasbefprit", apasBeforePrithvi);
        fullTattva = prefs.getBoolean("FULLTATTVA", fullTattva);
        // tattvaNames puts prithivi fourth and apas fifth, and tattvaNamesAlt swaps those two.
        // Both arrays are static, so the localized names are shared by every instance.
        tattvaNames[0] = VoidMoonApplication.getText(this, "akasha");
        tattvaNames[1] = VoidMoonApplication.getText(this, "vayu");
        tattvaNames[2] = VoidMoonApplication.getText(this, "tejas");
        tattvaNames[3] = VoidMoonApplication.getText(this, "prithivi");
        tattvaNames[4] = VoidMoonApplication.getText(this, "apas");
        tattvaNames[5] = "";
        tattvaNamesAlt[0] = VoidMoonApplication.getText(this, "akasha");
        tattvaNamesAlt[1] = VoidMoonApplication.getText(this, "vayu");
        tattvaNamesAlt[2] = VoidMoonApplication.getText(this, "tejas");
        tattvaNamesAlt[3] = VoidMoonApplication.getText(this, "apas");
        tattvaNamesAlt[4] = VoidMoonApplication.getText(this, "prithivi");
        tattvaNamesAlt[5] = "";
    }

    @Override
    protected final void onWorkFinished() {
        Log.d("STattva", "cancelWrapper()");
	    notificationManager.cancel(5);
        notificationManager.cancel(2);
        AlarmScheduler.cancelTattva(this, prefs);
    }

    @Override
    public void onDestroy() {
        Log.d("STattva", "onDestroy()");
        if (!active)
            AlarmScheduler.cancelTattva(this, prefs);
        super.onDestroy();
    }

    /**
     * Looked up with it0 - 1, so element numbers 1 to 5 map to entries 0 to 4.
     */
    private static String[] tattvaNamesAlt = new String[] {"Akasha tattva", "Vayu Tattva", "Tejas tattva", "Apas tattva", "Prithvi tattva", ""};
    private static String[] tattvaNames = new String[] {"Akasha tattva", "Vayu Tattva", "Tejas tattva", "Prithvi tattva", "Apas tattva", ""};
    @Override
    public final void processLocation(Location location, boolean fromServicesScreen) {
        long start = System.currentTimeMillis();
        // Read before the calculation and used only as the second argument to scheduleTattva
        // below.
        boolean vibration = prefs.getBoolean("WAKEUPTAT20161123", true);
	    getCalculator().findCusps(location.getTime(), location.getLatitude(), location.getLongitude(), 0.0);
        Log.d("STattva", "calcWrapper()");
        // Uses the fix's own timestamp; the first entry of the result is taken as the current
        // period.
        ArrayList periods = getCalculator().buildPeriods(location.getTime(), location.getLatitude(), location.getLongitude(), 0.0, true);
        currentTattva = periods.size() > 0 ? (TimeRecord) periods.get(0) : null;
        Log.d("STattva", "calcWrapperEnd()");
	    handler.removeCallbacks(stopTask);
        // Default of one hour, replaced below by two hours when no period is found, or by the
        // fifth's or period's end once a notification is posted.
        long nextUpdate = System.currentTimeMillis() + 60000L * 60;
        boolean stopped = isStopped();
        if (!stopped) {
            if (currentTattva == null) {
                nextUpdate = System.currentTimeMillis() + 60000L * 120;
            } else {
                // Maps the count to 1–5, with multiples of 5 going to 5: count 7 gives 2, and
                // count 10 gives 5.
                final int it0 = currentTattva.getCount() % 5 == 0 ? 5 : currentTattva.getCount() % 5;
                // Which of the five sub-periods is running now
                int it = 5;
	            long src = location.getTime() - currentTattva.getStartTime();
	            long d = currentTattva.getEndTime() - currentTattva.getStartTime();
	            // Zero elapsed time counts as the first fifth and avoids dividing by zero; when
	            // more than four fifths have elapsed (v below 1.25), it stays 5.
	            if (src != 0) {
		            // v is the period length divided by the elapsed time. For example, 60 minutes
		            // with 30 elapsed gives v = 2.0, which is below 2.5 but at least 5/3, so it =
		            // 3.
		            double v = (double) d / src;
		            if (v >= 5) {
			            it = 1;
		            } else if (v >= 2.5) {
			            it = 2;
		            } else if (v >= 5.0 / 3.0) {
			            it = 3;
		            } else if (v >= 5.0 / 4.0) {
			            it = 4;
		            }
	            } else {
		            it = 1;
	            }
                long start0 = currentTattva.getStartTime();
                // d is reused as one fifth of the length. With a start of 10:00 and a 60-minute
                // period, it = 3 gives startX 10:24 and end 10:36.
                d = (currentTattva.getEndTime() - currentTattva.getStartTime()) / 5;
                long startX = start0 + (it - 1) * d;
                long end = start0 + it * d;
                final SimpleDateFormat sdfTime = getTimeFormat();
                String notiftext = VoidMoonApplication.getText(this, "tattva")
                        + " : "
                        + "№ " + it0 + " " + VoidMoonApplication.getText(this, "from") + " " + sdfTime.format(currentTattva.getStartTime())
                        + " "
					    + VoidMoonApplication.codePointToString(8212)
					    + " "
                        + VoidMoonApplication.getText(this, "till")
                        + " " + sdfTime.format(currentTattva.getEndTime());
                // Full mode replaces the text to show the whole period followed by the current
                // fifth in brackets.
                if (fullTattva)
                    notiftext = VoidMoonApplication.getText(this, "tattva")
                            + " : "
                            + "№ " + it0 + " "
                            + sdfTime.format(currentTattva.getStartTime())
                            + " "
						    + VoidMoonApplication.codePointToString(8212)
						    + "  " + sdfTime.format(currentTattva.getEndTime())
                            + "("
                            + sdfTime.format(startX) + " " + VoidMoonApplication.codePointToString(8212) + " " + sdfTime.format(end)
							+ ")";
                int iconResource = -1;
                int iconBackResource = -1;
                // Full mode picks the icon from the element, the fifth and the order flag;
                // otherwise the order flag chooses between the basic and plain sets. From API 21
                // on, index 0 is the foreground and index 1 the background.
                if (Build.VERSION.SDK_INT < 21) {
                    if (fullTattva)
                        iconResource = NotificationIcons.tattvaIcon(it0, it, apasBeforePrithvi);
                    else if (apasBeforePrithvi)
                        iconResource = NotificationIcons.tattvaIconBasic(it0);
                    else
                        iconResource = NotificationIcons.tattvaIconPlain(it0);
                } else {
                    int[] iconResources;
                    if (fullTattva)
                        iconResources = NotificationIcons.tattvaIcons(it0, it, apasBeforePrithvi);
                    else if (apasBeforePrithvi)
                        iconResources = NotificationIcons.tattvaIconsBasic(it0);
                    else
                        iconResources = NotificationIcons.tattvaIconsPlain(it0);
                    iconResource = iconResources[0];
                    iconBackResource = iconResources[1];
                }
                PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, VoidMoonApplication.getReturnIntent(this, false), 0);
                // The title is the element's name from the table that matches the order flag.
                String first = apasBeforePrithvi ? tattvaNamesAlt[it0 - 1] : tattvaNames[it0 - 1];
                String second =
                        sdfTime.format(currentTattva.getStartTime())
                                + " " + VoidMoonApplication.codePointToString(8212) + " "
                                + sdfTime.format(currentTattva.getEndTime());
                if (fullTattva) {
                    second =
                            sdfTime.format(currentTattva.getStartTime())
                                    + " " + VoidMoonApplication.codePointToString(8212) + " " + sdfTime.format(currentTattva.getEndTime())
                                    + "\n("
                                    + sdfTime.format(startX) + " " + VoidMoonApplication.codePointToString(8212) + " " + sdfTime.format(end)
									+ ")";
                }
                boolean separated = prefs.getBoolean("clearnotificationsaftertheyarepressed", false);
                boolean permanent = prefs.getBoolean("unclearablemsgtat", false);
                int flags = 0;
                if (separated)
                    flags |= Notification.FLAG_AUTO_CANCEL;
                if (permanent)
                    flags |= Notification.FLAG_NO_CLEAR;
                boolean vibro = prefs.getBoolean("USELIGHTVIBROSOUNDTAT201603131907", true);
                boolean daylight = prefs.getBoolean("NIGHTMODE", true);
                int curHOD = calendar.get(Calendar.HOUR_OF_DAY);
                boolean night = (curHOD >= 22) || (curHOD < 9);
                // The sound slot comes from the full or basic lookup; TATSOUND followed by that
                // slot must equal 1 (the default) for an alert.
                int index =
                        fullTattva ? NotificationIcons.tattvaSound(it0, it, apasBeforePrithvi) : NotificationIcons.tattvaSoundBasic(it0, apasBeforePrithvi);
                boolean tatsound =
                        prefs.getInt("TATSOUND" + index, 1) == 1;
                int defaults2 = 0;
                // defaults2 stays 0 when either the tattva's sound setting or vibro is off.
                // Otherwise it becomes -1 (every default bit) outside 22:00–08:59 or with
                // NIGHTMODE off, and only vibration and lights at night.
                if (!tatsound || !vibro) ;
                else if (!daylight || !night)
                    defaults2 = -1;
                else
                    defaults2 = Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS;
                Notification notification = NotificationUtil.build(this, notiftext, iconResource, iconBackResource, System.currentTimeMillis(), pendingIntent, first, second, flags, defaults2);
                notificationManager.notify(2, notification);
                // In full mode the next run comes when the current fifth ends; otherwise it comes
                // when the whole period ends.
                nextUpdate = fullTattva ? end : currentTattva.getEndTime();
            }
        }
        boolean setManual = prefs.getBoolean("showtatnots", false);
        // Keeps the alarm at least five seconds ahead, so an end time that has already passed does
        // not cause an immediate rerun.
        nextUpdate = Math.max(System.currentTimeMillis() + 5000, nextUpdate);
        // Both branches use the same time. Each of them sets active, which keeps onDestroy
        // from cancelling.
        if (currentTattva != null && setManual && !stopped) {
            AlarmScheduler.scheduleTattva(this, vibration, nextUpdate, false, prefs);
            active = true;
        } else if (!stopped && setManual) {
            AlarmScheduler.scheduleTattva(this, vibration, nextUpdate, false, prefs);
            active = true;
        } else {
            // Reached when the job is stopped or showtatnots is off.
            AlarmScheduler.cancelTattva(this, prefs);
        }
    }
}
