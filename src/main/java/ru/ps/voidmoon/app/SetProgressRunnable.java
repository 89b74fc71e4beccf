/*
 * Shows a calculation progress fraction on AMoment's bar as a truncated whole percent, so 0.125
 * becomes 12, and keeps that value in progress.
 */
package ru.ps.voidmoon.app;

final class SetProgressRunnable implements Runnable {
    private AMoment amoment;
    private double fraction;

    SetProgressRunnable(AMoment amoment, double fraction) {
        this.amoment = amoment;
        this.fraction = fraction;
    }

    @Override
    public final void run() {
        amoment.progress = (int) (100 * fraction);
        amoment.progressBar.setProgress(amoment.progress);
    }
}
