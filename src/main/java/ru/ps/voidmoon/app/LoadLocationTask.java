package ru.ps.voidmoon.app;

import android.location.Location;

final class LoadLocationTask implements Runnable {
    final ACalendarView view;

    LoadLocationTask(final ACalendarView view) {
        this.view = view;
    }

    /**
     * The phase cycles are loaded in phase mode, else the period ranges. The date refresh is posted
     * to the UI thread before completion is signalled.
     */
    @Override
    public final void run() {
        final Location location = view.releaseBackground();
        if (view.showPhases) {
            ACalendarView.loadCycles(view, location);
        } else {
            ACalendarView.loadPhaseRanges(view);
        }


        view.runOnUiThread(new RefreshDateTask(this));
        view.onCalculationDone();
    }
}
