/*
 * Runnable that calls the summary's updateLocation and then access$900 with the same stored
 * Location, in that order.
 */
package ru.ps.voidmoon.app;

import android.location.Location;

final class SummaryLocationUpdateTask implements Runnable {
    private ASummary summary;
    private Location location;
    SummaryLocationUpdateTask(ASummary asummary, Location view) {
        summary = asummary;
        location = view;
    }
    @Override
    public final void run() {
        summary.updateLocation(location);
        ASummary.access$900(summary, location);
    }
}
