/*
 * Runnable wrapper that calls updateMoonViews on the summary given at construction.
 */
package ru.ps.voidmoon.app;

final class SummaryMoonViewsTask implements Runnable {
    private ASummary summary;

    SummaryMoonViewsTask(ASummary asummary) {
        summary = asummary;
    }

    @Override
    public final void run() {
        summary.updateMoonViews();
    }
}
