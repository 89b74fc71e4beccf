/*
 * Runnable that calls updateLocation, then access$900, then updateLocationViews and finally
 * scheduleUpdates on the summary, in that order, with the stored Location.
 */
package ru.ps.voidmoon.app;

import android.location.Location;

final class SummaryLocationFullTask implements Runnable {
    private ASummary summary;
    private Location location;

    SummaryLocationFullTask(ASummary asummary, Location view) {
        summary = asummary;
        this.location = view;
    }

    @Override
    public final void run() {
        summary.updateLocation(location);
        ASummary.access$900(summary, location);
        summary.updateLocationViews();
        summary.scheduleUpdates();
    }
}
