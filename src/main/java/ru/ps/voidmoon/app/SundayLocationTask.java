/*
 * Runnable that loads days for the activity's saved location, reading that location at run time
 * rather than at construction.
 */
package ru.ps.voidmoon.app;

import android.location.Location;

final class SundayLocationTask implements Runnable {
    private ASunday sunday;
    SundayLocationTask(ASunday asunday) {
        sunday = asunday;
    }
    @Override
    public final void run() {
    	Location location = sunday.getSavedLocation();
        sunday.loadDays(location);
    }

}
