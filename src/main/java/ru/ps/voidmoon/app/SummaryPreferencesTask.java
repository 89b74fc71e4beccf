/*
 * Brings alarms and services in line with the per-kind notification preferences. Each of seven
 * kinds is scheduled soon when its show flag is set; otherwise its alarm is cancelled and its
 * service stopped. Missing phase, lunar day and nakshatra flags are first written with their
 * defaults. One wake-up flag is passed through the kinds in order, and a SummaryRefreshRunnable is
 * posted to the UI thread once all kinds are handled.
 */
package ru.ps.voidmoon.app;

import android.content.SharedPreferences;

final class SummaryPreferencesTask implements Runnable {
    final ASummary summary;

    SummaryPreferencesTask(ASummary asummary) {
        summary = asummary;
    }

    @Override
    public final void run() {
        final SharedPreferences preferences = summary.preferences;
        boolean bval2, bval3, bval4, bval5, bval6, bval7, bval8;
		// Defaults differ by kind: voc, phases, lunar days and sun days default to on, while
		// tattva, planet hours and nakshatra default to off.
		boolean flag = preferences.getBoolean("WAKEUP20161123", true);
        bval2 = preferences.getBoolean("showvocnots", true);
        bval3 = preferences.getBoolean("showtatnots", false);
        bval4 = preferences.getBoolean("showplhsnots", false);
        bval5 = preferences.getBoolean("showphasesnots", true);
        bval6 = preferences.getBoolean("shownaksnots", false);
        bval7 = preferences.getBoolean("showlunardaysnots", true);
        bval8 = preferences.getBoolean("showsundaysnots", true);
        // If any of the three keys is missing, all three are written, using the default for absent
        // keys and the stored value for present ones.
        if (!preferences.contains("showphasesnots") || !preferences.contains("showlunardaysnots") || !preferences.contains("shownaksnots")) {
            final android.content.SharedPreferences.Editor editText = preferences.edit();
            editText.putBoolean("showphasesnots", bval5);
            editText.putBoolean("showlunardaysnots", bval7);
            editText.putBoolean("shownaksnots", bval6);
            editText.commit();
        }
        // Notification id 4 is cleared before rescheduling, whatever the flags say.
        summary.notificationManager.cancel(4);
        if (bval2) {
            AlarmScheduler.scheduleMoonInZodiacSoon(summary, flag, preferences);
        } else {
            AlarmScheduler.cancelMoonInZodiac(summary, preferences);
            VoidMoonApplication.stopServiceOf(summary, SVoidMoon.class);
        }
        // The wake-up flag read here is also used by the schedules that follow.
        if (bval3) {
            // The flag is replaced only when tattva is on; with tattva off, it keeps the voc
            // wake-up value for the kinds that follow.
            flag = preferences.getBoolean("WAKEUPTAT20161123", true);
            AlarmScheduler.scheduleTattvaSoon(summary, flag, preferences);
        } else {
            AlarmScheduler.cancelTattva(summary, preferences);
            VoidMoonApplication.stopServiceOf(summary, STattva.class);
        }
        if (bval4) {
            // Planet hours replaces the flag the same way, only when it is enabled.
            flag = preferences.getBoolean("WAKEUPPLHS20161123", true);
            AlarmScheduler.schedulePlhsSoon(summary, flag, preferences);
        } else {
            AlarmScheduler.cancelPlhs(summary, preferences);
            VoidMoonApplication.stopServiceOf(summary, SPlanetHours.class);
        }
        // Phases and the later kinds get the planet hours wake-up flag if that kind is on, else
        // the tattva one if tattva is on, else the first one read; for example, tattva on and
        // planet hours off gives them WAKEUPTAT20161123.
        if (bval5) {
            AlarmScheduler.schedulePhasesSoon(summary, flag, preferences);
        } else {
            AlarmScheduler.cancelPhases(summary, preferences);
            VoidMoonApplication.stopServiceOf(summary, SMoonPhase.class);
        }
        if (bval6) {
            AlarmScheduler.scheduleNakSoon(summary, flag, preferences);
        } else {
            AlarmScheduler.cancelNak(summary, preferences);
            VoidMoonApplication.stopServiceOf(summary, SNakshatra.class);
        }
        if (bval7) {
            AlarmScheduler.scheduleLunarDaysSoon(summary, flag, preferences);
        } else {
            AlarmScheduler.cancelLunarDays(summary, preferences);
            VoidMoonApplication.stopServiceOf(summary, SLunarDay.class);
        }
        if (bval8) {
            AlarmScheduler.scheduleSolarDaySoon(summary, flag, preferences);
        } else {
            AlarmScheduler.cancelSolarDay(summary, preferences);
            VoidMoonApplication.stopServiceOf(summary, SSunDay.class);
        }
        // Posted once, after every kind has been scheduled or cancelled.
        summary.runOnUiThread(new SummaryRefreshRunnable(this));
    }
}
