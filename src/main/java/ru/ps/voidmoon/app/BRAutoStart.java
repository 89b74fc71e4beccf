/*
 * Restores the app's alarms after the device boots. Nothing happens unless the action is
 * boot-completed, the autoload flag is on and the stopped flag is off. It then publishes the
 * application context, initializes the database, stores some missing preference keys, and for each
 * of seven notification kinds either schedules that kind's next alarm through AlarmScheduler or
 * cancels it.
 */
package ru.ps.voidmoon.app;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.content.WakefulBroadcastReceiver;

/**
 * Auto start
 */
public class BRAutoStart extends WakefulBroadcastReceiver {

	private SharedPreferences prefs;

	private boolean autoLoadState = true;
	private boolean stopped = false;
	private boolean showSeptenerPlanets = true;

	@Override
	public void onReceive(Context context, Intent intent) {
		prefs = VoidMoonApplication.getPrefs(context);
		// The field values serve as defaults when a key is absent: autoload defaults to on,
		// stopped to off.
		autoLoadState = prefs.getBoolean("autoloadstate", autoLoadState);
		stopped = prefs.getBoolean("stopped", stopped);

		if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)
				&& autoLoadState && !stopped) {

			showSeptenerPlanets = prefs.getBoolean("showjustseptenerplanets",
					showSeptenerPlanets);

			Context appContext = context.getApplicationContext();
			VoidMoonApplication.appContext = appContext;
			DatabaseManager.initialize(appContext);

			boolean showVocNots = prefs.getBoolean("showvocnots", true);
			boolean showTatNots = prefs.getBoolean("showtatnots", false);
			boolean showPlhsNots = prefs.getBoolean("showplhsnots", false);
			boolean showPhasesNots = prefs.getBoolean("showphasesnots", true);
			boolean showLunarDaysNots = prefs.getBoolean("showlunardaysnots",
					true);
			boolean showSunDaysNots = prefs.getBoolean("showsundaysnots", true);
			boolean showNaksNots = prefs.getBoolean("shownaksnots", false);
			// Tattva and planet-hour alarms use their own wakeup flags; the other five kinds share
			// doWakeup.
			boolean doWakeup = prefs.getBoolean("WAKEUP20161123", true);
			boolean doWakeupTat = prefs.getBoolean("WAKEUPTAT20161123", true);
			boolean doWakeupPlhs = prefs.getBoolean("WAKEUPPLHS20161123", true);
			boolean setFlags = false;
			// If either the phases key or the lunar-days key is missing, the phases, lunar-days
			// and nakshatra values just read are written back. For example, a file lacking the
			// phases and nakshatra keys stores phases true and nakshatras false, and its existing
			// lunar-days value is rewritten unchanged.
			if ((!prefs.contains("showphasesnots"))
					|| (!prefs.contains("showlunardaysnots"))) {
				setFlags = true;
			}

			if (setFlags) {
				// add missing keys
				SharedPreferences.Editor edit = prefs.edit();
				edit.putBoolean("showphasesnots", showPhasesNots);
				edit.putBoolean("showlunardaysnots", showLunarDaysNots);
				edit.putBoolean("shownaksnots", showNaksNots);
				edit.commit();
			}

			if (showVocNots) {
				AlarmScheduler.scheduleMoonInZodiacSoon(context, doWakeup,
						prefs);
			} else {
				AlarmScheduler.cancelMoonInZodiac(context, prefs);
			}
			if (showTatNots) {
				AlarmScheduler.scheduleTattvaSoon(context, doWakeupTat, prefs);
			} else {
				AlarmScheduler.cancelTattva(context, prefs);
			}
			if (showPlhsNots) {
				AlarmScheduler.schedulePlhsSoon(context, doWakeupPlhs, prefs);
			} else {
				AlarmScheduler.cancelPlhs(context, prefs);
			}
			if (showPhasesNots) {
				AlarmScheduler.schedulePhasesSoon(context, doWakeup, prefs);
			} else {
				AlarmScheduler.cancelPhases(context, prefs);
			}
			if (showNaksNots) {
				AlarmScheduler.scheduleNakSoon(context, doWakeup, prefs);
			} else {
				AlarmScheduler.cancelNak(context, prefs);
			}
			if (showLunarDaysNots) {
				AlarmScheduler.scheduleLunarDaysSoon(context, doWakeup, prefs);
			} else {
				AlarmScheduler.cancelLunarDays(context, prefs);
			}
			if (showSunDaysNots) {
				AlarmScheduler.scheduleSolarDaySoon(context, doWakeup, prefs);
			} else {
				AlarmScheduler.cancelSolarDay(context, prefs);
			}
		}
	}
}
