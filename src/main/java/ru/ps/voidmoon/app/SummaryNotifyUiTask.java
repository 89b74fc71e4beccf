/*
 * Applies the scheduled and running flags gathered by SummaryLoadPrefsTask to the summary's
 * notifications switch on the UI thread. The switch is turned on if any of the fourteen flags is
 * true, and it is then enabled. The opposite of its state is saved under the stopped preference
 * before the switch refreshes.
 */
package ru.ps.voidmoon.app;

import android.content.SharedPreferences;
import android.util.Log;

final class SummaryNotifyUiTask implements Runnable {
    private boolean voidmoon, tattvas, planethours, phases, luamdays, tattvasRunning, 
        voidmoonRunning, planethoursRunning1, phasesRunning, lunardaysRunning;
    private boolean nakshatra, sunday, nakshatraRunning, sundayRunning;
	private SummaryLoadPrefsTask owner;
    private boolean anyChecked;
    SummaryNotifyUiTask(SummaryLoadPrefsTask fowner, boolean fvoidmoon, boolean ftattvas, boolean fplanethours, boolean fphases, 
    		boolean fluamdays, boolean fvoidmoonRunning, boolean ftattvasRunning, 
			boolean planethoursRunning1, boolean fphasesRunning, boolean flunardaysRunning, boolean fnakshatra, boolean fsunday2, boolean fnakshathraRunning, 
            boolean fsundayRunning) {
        owner = fowner;
	    voidmoon = fvoidmoon;
	    tattvas = ftattvas;
	    planethours = fplanethours;
	    phases = fphases;
	    luamdays = fluamdays; 
	    voidmoonRunning = fvoidmoonRunning;
	    tattvasRunning = ftattvasRunning;
	    this.planethoursRunning1 = planethoursRunning1;
		phasesRunning = fphasesRunning;
	    lunardaysRunning = flunardaysRunning;
		nakshatra = fnakshatra;
		sunday = fsunday2;
		nakshatraRunning = fnakshathraRunning;
		sundayRunning = fsundayRunning;

    }
    @Override
    public final void run() {
		// The log line leaves out the four nakshatra and sunday flags.
		Log.d("vals", Boolean.toString(voidmoon)
                + " " + tattvas + " " + planethours + " " + phases + " " + luamdays +
                " " + voidmoonRunning + " " + tattvasRunning + " " + planethoursRunning1 + " " + phasesRunning +
                " " + lunardaysRunning);
    	
    	// One scheduled alarm or one running service is enough to show notifications as on; only
    	// all fourteen false turns the switch off.
    	anyChecked = voidmoon || tattvas || planethours || phases || luamdays || nakshatra || 
			sunday || voidmoonRunning || tattvasRunning || planethoursRunning1 || phasesRunning || lunardaysRunning || 
			nakshatraRunning || sundayRunning;
    	
    	owner.summary.notificationsSwitch.setOn(anyChecked);
    	owner.summary.notificationsSwitch.setEnabled(true);
    	
        final SharedPreferences.Editor et2 = owner.summary.preferences.edit();
        // stopped stores the opposite of the switch's reported state, and commit writes it
        // synchronously on this thread.
        et2.putBoolean("stopped", !(owner.summary.notificationsSwitch.isOn()));
        et2.commit();
    	
    	// refreshState comes after setOn and setEnabled, so it sees both new values.
    	owner.summary.notificationsSwitch.refreshState();
    }
 }
