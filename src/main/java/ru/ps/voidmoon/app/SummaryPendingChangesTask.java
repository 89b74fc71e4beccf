/*
 * Runnable wrapper that calls applyPendingChanges on the summary given at construction.
 */
package ru.ps.voidmoon.app;

final class SummaryPendingChangesTask implements Runnable {
    private ASummary summary;

    SummaryPendingChangesTask(ASummary asummary) {
        summary = asummary;
    }

    @Override
    public final void run() {
        summary.applyPendingChanges();
    }
}
