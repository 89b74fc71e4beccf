/*
 * Asks the location manager, on the UI thread, for network updates to networkListener, at most
 * every 5000 ms or every 1 m of movement.
 */
package ru.ps.voidmoon.app;

import android.location.LocationManager;

final class StartNetworkTask implements Runnable {
    private BaseLocationActivity activity;

    StartNetworkTask(final BaseLocationActivity activity) {
        this.activity = activity;
    }

    @Override
    @SuppressWarnings("MissingPermission")
    public final void run() {
        if ((activity.locationManager != null)
            && (activity.networkListener != null)) {
            activity.locationManager.requestLocationUpdates(
                LocationManager.NETWORK_PROVIDER,
                5000, 1, activity.networkListener);
            // Set only after the request, so later startLocationListeners calls do not post
            // another registration.
            activity.networkRegistered = true;
        }
    }
}
