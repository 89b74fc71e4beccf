/*
 * Runnable that passes the summary and false to ASummary.access$600 when run.
 */
package ru.ps.voidmoon.app;

final class SummaryDisableAlarmTask implements Runnable {
    private ASummary summary;

    SummaryDisableAlarmTask(ASummary asummary) {
        summary = asummary;
    }

   @Override
   public final void run() {
        ASummary.access$600(summary, false);
    }
}
