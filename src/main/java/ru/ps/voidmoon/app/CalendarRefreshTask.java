/*
 * Sets up the calendar view's adapter for a given time and redraws its days. It then sets the
 * title to that month as yyyy-MM, in the zone that loadInterstitial last set on isoMonthFormat.
 */
package ru.ps.voidmoon.app;

final class CalendarRefreshTask implements Runnable {
    private ACalendarView view;
    private long time;

    CalendarRefreshTask(final ACalendarView view, final long time) {
        this.view = view;
        this.time = time;
    }

    @Override
    public final void run() {
        CalendarAdapter.setWeekStart(view.firstSunday);
        view.adapter.setCompact(view.showPhases);

        view.calendar.setTimeInMillis(time);

        view.adapter.setTime(time);
        view.adapter.updateDays();
        view.adapter.notifyDataSetChanged();

        view.calendar.setTimeInMillis(time);
        view.titleView.setTitle(BaseLocationActivity.isoMonthFormat.format(
            view.calendar.getTime()));
    }
}
