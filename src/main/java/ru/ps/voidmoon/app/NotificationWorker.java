/*
 * Runnable that calls the service's performWork with the stored wakeup flag, then clears
 * wantsReschedule and reports the job finished without rescheduling.
 */
package ru.ps.voidmoon.app;

final class NotificationWorker implements Runnable {

    private NotificationJobService service;
    private boolean wakeupEnabled;
    private boolean firstRun;

    public NotificationWorker(NotificationJobService service, boolean wakeupEnabled, boolean firstRun) {
        super();
        this.service = service;
        this.wakeupEnabled = false;
        this.wakeupEnabled = wakeupEnabled;
        this.firstRun = firstRun;
    }

    public final void run() {
        this.service.performWork(this.wakeupEnabled);

        // Cleared before jobFinished so that a later onStopJob also returns false.
        this.service.wantsReschedule = false;
        this.service.jobFinished(this.service.params, this.service.wantsReschedule);
    }
}
