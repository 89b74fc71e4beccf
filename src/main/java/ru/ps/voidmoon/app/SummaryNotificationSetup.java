/*
 * Turns off every notification kind: for each of seven kinds it cancels the scheduled alarm
 * through AlarmScheduler and stops the matching service. It then posts SummaryCancelNotifications
 * to the UI thread, which clears posted notifications and updates widgets. That task reads the
 * summary through this object's field.
 */
package ru.ps.voidmoon.app;

import android.content.SharedPreferences;

final class SummaryNotificationSetup implements Runnable {
    final ASummary summary; 

    SummaryNotificationSetup(ASummary asummary) {
        summary = asummary;
    }

    @Override
    public final void run() {
    	final SharedPreferences preferences = summary.preferences;
        // For each kind, the alarm is cancelled first, then its service is stopped, one kind after
        // another.
        AlarmScheduler.cancelMoonInZodiac(summary, preferences);
        VoidMoonApplication.stopServiceOf(summary, SVoidMoon.class);
        AlarmScheduler.cancelTattva(summary, preferences);
        VoidMoonApplication.stopServiceOf(summary, STattva.class);
        AlarmScheduler.cancelPlhs(summary, preferences);
        VoidMoonApplication.stopServiceOf(summary, SPlanetHours.class);
        AlarmScheduler.cancelPhases(summary, preferences);
        VoidMoonApplication.stopServiceOf(summary, SMoonPhase.class);
        AlarmScheduler.cancelNak(summary, preferences);
        VoidMoonApplication.stopServiceOf(summary, SNakshatra.class);
        AlarmScheduler.cancelLunarDays(summary, preferences);
        VoidMoonApplication.stopServiceOf(summary, SLunarDay.class);
        AlarmScheduler.cancelSolarDay(summary, preferences);
        VoidMoonApplication.stopServiceOf(summary, SSunDay.class);
		// This is posted only after every cancel and stop above has returned.
		summary.runOnUiThread(new SummaryCancelNotifications(this));
    }
}
