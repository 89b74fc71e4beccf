/*
 * Runnable that hands the stored Location to the summary's processLocation when run, and does
 * nothing else.
 */
package ru.ps.voidmoon.app;

import android.location.Location;

final class SummaryLocationTask implements Runnable {
    private ASummary summary;
    private Location location;
    SummaryLocationTask(ASummary asummary, Location view) {
        summary = asummary;
        location = view;
    }
    @Override
    public final void run() {
        summary.processLocation(location);
    }
}
