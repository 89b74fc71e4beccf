/*
 * Shows the activity's prepared position toast; showWarning posts it so show() runs on the UI
 * thread.
 */
package ru.ps.voidmoon.app;

final class ShowWarningTask implements Runnable {
    private BaseLocationActivity activity;

    ShowWarningTask(final BaseLocationActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.toast.show();
    }
}
