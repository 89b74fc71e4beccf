/*
 * Moves a calendar view to the previous month and works out that month's bounds. It then reloads
 * phase ranges and the previous cycle for those bounds, posts the new time and signals completion.
 */
package ru.ps.voidmoon.app;

import java.util.Calendar;

final class PreviousMonthTask implements Runnable {
    private ACalendarView view;

    PreviousMonthTask(final ACalendarView view) {
        this.view = view;
    }

    /**
     * Moves lastUpdateTime one month back. From the first month it jumps to day 1 of the previous
     * year's last month. Otherwise the day of the month is kept, limited to the new month's length.
     */
    @Override
    public final void run() {
        view.calendar.setTimeInMillis(view.lastUpdateTime);
        if (view.calendar.get(Calendar.MONTH)
                == view.calendar.getActualMinimum(Calendar.MONTH)) {
            // set(year, month, day) keeps the time of day unchanged.
            view.calendar.set(view.calendar.get(Calendar.YEAR) - 1,
                view.calendar.getActualMaximum(Calendar.MONTH), 1);
        } else {
            // add clamps the day: March 31 becomes the last day of February.
            view.calendar.add(Calendar.MONTH, -1);
        }
        view.lastUpdateTime = view.calendar.getTimeInMillis();

        view.calendar.set(Calendar.DAY_OF_MONTH, 1);
        view.calendar.set(Calendar.HOUR_OF_DAY, 0);
        view.calendar.set(Calendar.MINUTE, 0);
        view.calendar.set(Calendar.SECOND, 0);
        view.calendar.set(Calendar.MILLISECOND, 0);
        final long timeBeg = view.calendar.getTimeInMillis();
        // timeEnd is midnight at the start of the month's last day, for example 00:00 on the 31st
        // for a 31-day month.
        view.calendar.set(Calendar.DAY_OF_MONTH,
            view.calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        view.calendar.set(Calendar.HOUR_OF_DAY, 0);
        view.calendar.set(Calendar.MINUTE, 0);
        view.calendar.set(Calendar.SECOND, 0);
        view.calendar.set(Calendar.MILLISECOND, 0);
        final long timeEnd = view.calendar.getTimeInMillis();
        // Puts the shared calendar back on the new lastUpdateTime after the bound calculations
        // moved it.
        view.calendar.setTimeInMillis(view.lastUpdateTime);

        ACalendarView.loadPhaseRanges(view);

        ACalendarView.loadPreviousCycle(view, view.releaseBackground(), timeBeg, timeEnd);

        view.postTime(view.lastUpdateTime);
        view.onCalculationDone();
    }
}
