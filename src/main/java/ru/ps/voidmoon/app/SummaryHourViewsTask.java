/*
 * Runnable wrapper that calls updateHourViews on the summary given at construction.
 */
package ru.ps.voidmoon.app;

final class SummaryHourViewsTask implements Runnable {
    private ASummary summary;

    SummaryHourViewsTask(ASummary asummary) {
        summary = asummary;
    }

    @Override
    public final void run() {
        summary.updateHourViews();
    }
}
