/*
 * Runnable that hands the Location captured at construction to the summary's applyLocation when
 * run, and does nothing else.
 */
package ru.ps.voidmoon.app;

import android.location.Location;

final class SummaryApplyLocationTask implements Runnable {
    private ASummary summary;
    private Location location;

    SummaryApplyLocationTask(ASummary asummary, Location view) {
        summary = asummary;
        location = view;
    }

    @Override
    public final void run() {
        summary.applyLocation(location);
    }
}
