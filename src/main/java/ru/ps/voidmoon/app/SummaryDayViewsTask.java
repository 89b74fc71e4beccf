/*
 * Runnable wrapper that calls updateDayViews on the summary given at construction.
 */
package ru.ps.voidmoon.app;

final class SummaryDayViewsTask implements Runnable {
    private ASummary summary;

    SummaryDayViewsTask(ASummary asummary) {
        summary = asummary;
    }

    @Override
    public final void run() {
        summary.updateDayViews();
    }
}
