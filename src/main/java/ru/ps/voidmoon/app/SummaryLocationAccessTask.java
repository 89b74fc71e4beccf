/*
 * Runnable that passes the summary and the Location captured at construction to
 * ASummary.access$3300 when run.
 */
package ru.ps.voidmoon.app;

import android.location.Location;

final class SummaryLocationAccessTask implements Runnable {
    private Location location;
	private ASummary summary;
	SummaryLocationAccessTask(ASummary ad, Location loc) {
		this.summary = ad;
		this.location = loc;
	}
    @Override
    public final void run() {
        ASummary.access$3300(summary, location);
    }
}
