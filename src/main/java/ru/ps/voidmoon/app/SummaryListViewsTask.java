/*
 * Runnable wrapper that calls updateListViews on the summary given at construction.
 */
package ru.ps.voidmoon.app;

final class SummaryListViewsTask implements Runnable {
    private ASummary summary;

    SummaryListViewsTask(ASummary asummary) {
        summary = asummary;
    }

    @Override
    public final void run() {
        summary.updateListViews();
    }
}
