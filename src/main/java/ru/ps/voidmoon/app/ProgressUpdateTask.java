/*
 * Turns a 0 to 1 fraction into a whole percent and stores it in the calendar view's progress field
 * and its bar.
 */
package ru.ps.voidmoon.app;

import android.util.Log;

final class ProgressUpdateTask implements Runnable {
    private ACalendarView view;
    private double progress;

    ProgressUpdateTask(final ACalendarView view, final double progress) {
        this.view = view;
        this.progress = progress;
    }

    @Override
    public final void run() {
        Log.d("ACalendarView", "FRAC " + progress);
        // The cast truncates, so 0.426 gives 42.
        view.progress
 = (int) (100 * progress);
        view.progressBar.setProgress(view.progress
);
    }
}
