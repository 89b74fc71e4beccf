/*
 * Runs on the UI thread after SummaryNotificationSetup has cancelled the alarms and stopped the
 * services. It cancels notification ids 1 through 14 on the summary's notification manager,
 * updates widgets through WidgetUpdater, then calls a summary helper.
 */
package ru.ps.voidmoon.app;

final class SummaryCancelNotifications implements Runnable {
    private SummaryNotificationSetup owner;
    SummaryCancelNotifications(SummaryNotificationSetup summarynotificationsetup) {
        owner = summarynotificationsetup;
    }
    @Override
    public final void run() {
        // Each id from 1 to 14 is cancelled once.
        owner.summary.notificationManager.cancel(1);
        owner.summary.notificationManager.cancel(2);
        owner.summary.notificationManager.cancel(3);
        owner.summary.notificationManager.cancel(4);
        owner.summary.notificationManager.cancel(5);
        owner.summary.notificationManager.cancel(6);
        owner.summary.notificationManager.cancel(7);
        owner.summary.notificationManager.cancel(8);
        owner.summary.notificationManager.cancel(9);
        owner.summary.notificationManager.cancel(10);
        owner.summary.notificationManager.cancel(11);
        owner.summary.notificationManager.cancel(12);
        owner.summary.notificationManager.cancel(14);
        owner.summary.notificationManager.cancel(13);
        // run is called directly, so widgets update synchronously once the notifications are
        // cleared.
        new WidgetUpdater(owner.summary).run();
		ASummary.access$3200(owner.summary);
    }
}
