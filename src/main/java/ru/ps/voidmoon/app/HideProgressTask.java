/*
 * Hides the calendar view's progress bar with GONE, so it also takes no layout space.
 */
package ru.ps.voidmoon.app;

import android.view.View;

final class HideProgressTask implements Runnable {
    private ACalendarView view;

    HideProgressTask(final ACalendarView view) {
        this.view = view;
    }

    @Override
    public final void run() {
        view.progressBar.setVisibility(View.GONE);
    }
}
