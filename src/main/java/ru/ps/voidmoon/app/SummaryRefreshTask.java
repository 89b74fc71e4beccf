/*
 * Runnable wrapper that calls refreshSummary on the summary given at construction.
 */
package ru.ps.voidmoon.app;

final class SummaryRefreshTask implements Runnable {
    private ASummary summary;

    SummaryRefreshTask(ASummary asummary) {
        summary = asummary;
    }

    @Override
    public final void run() {
        summary.refreshSummary();
    }
}
