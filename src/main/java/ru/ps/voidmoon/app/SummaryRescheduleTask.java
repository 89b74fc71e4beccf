/*
 * Runnable that passes the summary and its pendingState, read at run time rather than at
 * construction, to access$500.
 */
package ru.ps.voidmoon.app;

final class SummaryRescheduleTask implements Runnable {
    private ASummary summary;

    SummaryRescheduleTask(ASummary asummary) {
        summary = asummary;
    }

    @Override
    public final void run() {
        ASummary.access$500(summary, summary.pendingState);
    }
}
