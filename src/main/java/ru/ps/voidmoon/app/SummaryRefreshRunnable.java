/*
 * Runnable posted by SummaryPreferencesTask that calls onNotificationsUpdated on the summary that
 * task holds.
 */
package ru.ps.voidmoon.app;

final class SummaryRefreshRunnable implements Runnable {
    private SummaryPreferencesTask owner;
    SummaryRefreshRunnable(SummaryPreferencesTask summarypreferencestask) {
        owner = summarypreferencestask;
    }
    @Override
    public final void run() {
		owner.summary.onNotificationsUpdated();
    }
}
