/*
 * Asks the location manager, on the UI thread, for GPS updates to gpsListener, at most every 5000
 * ms or every 1 m of movement.
 */
package ru.ps.voidmoon.app;

import android.location.LocationManager;

final class StartGpsTask implements Runnable {
    private BaseLocationActivity activity;

    StartGpsTask(final BaseLocationActivity activity) {
        this.activity = activity;
    }

    @Override
    @SuppressWarnings("MissingPermission")
    public final void run() {
        // gpsListener is null unless prefs turned GPS on; nothing then registers and gpsRegistered
        // stays false.
        if ((activity.locationManager != null)
            && (activity.gpsListener != null)) {
            activity.locationManager.requestLocationUpdates(
                LocationManager.GPS_PROVIDER,
                5000, 1, activity.gpsListener);
            activity.gpsRegistered = true;
        }
    }
}
