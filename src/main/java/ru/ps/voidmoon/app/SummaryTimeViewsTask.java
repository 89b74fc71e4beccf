/*
 * Runnable wrapper that calls updateTimeViews on the summary given at construction.
 */
package ru.ps.voidmoon.app;

final class SummaryTimeViewsTask implements Runnable {
    private ASummary summary;

    SummaryTimeViewsTask(ASummary asummary) {
        summary = asummary;
    }

    @Override
    public final void run() {
        summary.updateTimeViews();
    }
}
