/*
 * Runnable that only calls the summary's updateLocation with the stored Location, without the
 * follow-up steps the other location tasks add.
 */
package ru.ps.voidmoon.app;

import android.location.Location;

final class SummaryLocationRefreshTask implements Runnable {
    private ASummary summary;
    private Location location;
    SummaryLocationRefreshTask(ASummary asummary, Location location) {
        summary = asummary;
        this.location = location;
    }
    @Override
    public final void run() {
        summary.updateLocation(location);
    }
}
