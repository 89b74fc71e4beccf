/*
 * Runs on BaseLocationActivity's schedule. It registers listeners and, while the detected position
 * is wanted (useManualLocation), waits in 100 ms steps until a fix arrives. It then records the
 * hemisphere and passes releaseBackground's result to onLocationUpdate. During the wait it
 * rechecks permissions, registers again and shows the no-position toast from time to time.
 */
package ru.ps.voidmoon.app;

import android.content.SharedPreferences;
import android.location.Location;
import android.util.Log;

final class LocationPollTask implements Runnable {
    private BaseLocationActivity activity;

    LocationPollTask(final BaseLocationActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.startLocationListeners();

        int err_i = 0;
        Location location = activity.releaseBackground();
        // Ends when a fix arrives or useManualLocation turns false; an interrupt from stopTimer
        // ends the whole run.
        while (!activity.hasPositionIni && activity.useManualLocation) {
            if (Thread.currentThread().isInterrupted()) {
                return;
            }
            activity.permissionsGranted = activity.hasAllPermissions();
            activity.startLocationListeners();
            Log.d("ABaseLoc", "err_i > 28 : " + ((err_i > 28) && (err_i % 30L == 0)));
            // err_i values 30, 60, 90 and so on pass, so the warning shows about every 3 seconds
            // (30 steps of 100 ms).
            if ((err_i > 28) && (err_i % 30L == 0)) {
                SharedPreferences prefs = activity.prefs;
                boolean hide = prefs.getBoolean("HIDENOPOS", false);
                activity.showWarning(location, hide);
            }
            try {
                Thread.sleep(100L);
            } catch (InterruptedException e) {
                e.printStackTrace();
                // Restoring the flag makes the next loop check return.
                Thread.currentThread().interrupt();
            }
            err_i++;
        }
        location = activity.releaseBackground();

        SharedPreferences prefs = activity.prefs;
        final boolean hasPos = activity.hasPositionIni;
        // A missing pref counts as north. This uses lastLocation, the detected position, even when
        // manual coordinates were returned, and writes only on change with a synchronous commit.
        boolean north = prefs.contains("HEMISPHERE")
                ? prefs.getBoolean("HEMISPHERE", true) : true;
        boolean newNorth = activity.lastLocation.getLatitude() >= 0.0;
        if (newNorth != north) {
            SharedPreferences.Editor ed = prefs.edit();
            ed.putBoolean("HEMISPHERE", newNorth);
            ed.commit();
        }

        activity.onLocationUpdate(location);
        // Counted only when a position existed before onLocationUpdate ran.
        if (hasPos) {
            activity.pollCount++;
        }
    }
}
