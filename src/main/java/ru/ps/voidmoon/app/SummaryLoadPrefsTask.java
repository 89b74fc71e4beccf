/*
 * For each of seven notification kinds, collects whether its alarm is scheduled and whether its
 * service is running. It then posts a SummaryNotifyUiTask carrying the fourteen flags to the UI
 * thread. That task reaches the summary through this object's package-visible summary field.
 */
package ru.ps.voidmoon.app;

final class SummaryLoadPrefsTask implements Runnable {
    final ASummary summary;

    SummaryLoadPrefsTask(ASummary asummary) {
        summary = asummary;
    }

    @Override
    public final void run() {
    	// Five kinds are checked with isScheduled and a ViewType; tattva and planet hours use
    	// their own AlarmScheduler checks.
    	boolean voidmoon = AlarmScheduler.isScheduled(ViewType.MIZ, summary, summary.preferences);
    	boolean tattvas = AlarmScheduler.isTattvaScheduled(summary, summary.preferences);
    	boolean planethours = AlarmScheduler.isPlhsScheduled(summary, summary.preferences);
    	boolean phases = AlarmScheduler.isScheduled(ViewType.PHASES, summary, summary.preferences);
    	boolean luamdays = AlarmScheduler.isScheduled(ViewType.LUNARDAYS, summary, summary.preferences);
    	boolean nakshtras = AlarmScheduler.isScheduled(ViewType.NAK, summary, summary.preferences);
    	boolean sunday = AlarmScheduler.isScheduled(ViewType.SOLARDAY, summary, summary.preferences);
    	// Each service check names the service class that matches one of the seven alarm kinds
    	// above.
    	boolean voidmoonRunning = VoidMoonApplication.isServiceRunning(summary, SVoidMoon.class);
    	boolean tattvasRunning = VoidMoonApplication.isServiceRunning(summary, STattva.class);
    	boolean planethoursRunning1 = VoidMoonApplication.isServiceRunning(summary, SPlanetHours.class);
		boolean phasesRunning = VoidMoonApplication.isServiceRunning(summary, SMoonPhase.class);
		boolean lunardaysRunning = VoidMoonApplication.isServiceRunning(summary, SLunarDay.class);
		boolean nakshatraRunning = VoidMoonApplication.isServiceRunning(summary, SNakshatra.class);
		boolean sundayRunning = VoidMoonApplication.isServiceRunning(summary, SSunDay.class);
		// Argument order must follow SummaryNotifyUiTask's constructor, where the nakshatra and
		// sunday flags come after the lunar day ones; every argument is a boolean, so a swap would
		// still compile.
		summary.runOnUiThread(new SummaryNotifyUiTask(this, voidmoon, tattvas, planethours, phases, luamdays, 
				voidmoonRunning, tattvasRunning, planethoursRunning1, phasesRunning, lunardaysRunning,
				nakshtras, sunday, nakshatraRunning, sundayRunning));
    }
 }
