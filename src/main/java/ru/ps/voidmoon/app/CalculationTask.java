/*
 * Runs the moment calculation for an AMoment in eight fixed steps, sun day through windows, all
 * fed the same latitude, longitude, zone ID and time read once at the start. After each step it
 * checks for interruption and advances the shared progress by an eighth, so progress goes 0.125,
 * 0.25 and so on up to 1.0. Only when all eight finish does it post FinishCalculationRunnable to
 * the UI thread. An interrupt at any point just returns, leaving what the finished steps already
 * wrote on the moment.
 */
package ru.ps.voidmoon.app;

final class CalculationTask implements Runnable {
    final AMoment moment;

    CalculationTask(AMoment moment) {
        this.moment = moment;
    }

    /**
     * Returns 0 when the thread has been interrupted, after resetting progress to 0.0, and 1
     * otherwise after publishing progressValue; run stops at the first 0.
     */
    private int updateProgress(double progressValue) {
        if (Thread.currentThread().isInterrupted()) {
            moment.setProgress(0.0);
            return 0;
        }
        moment.setProgress(progressValue);
        return 1;
    }

    @Override
    public final void run() {
        long refTime;
        double latitude;
        double longitude;
        String timeZone;

        refTime = moment.getCalcTime();
        latitude = moment.getCalcLatitude();
        // Hemisphere 0 takes the half from the latitude sign, so -33.9 gives false and exactly 0.0
        // also gives false; 1 forces true, 2 forces false, and any other value keeps the default
        // true set here.
        moment.hemisphere2 = true;
        if (moment.hemisphere == 0) {
            moment.hemisphere2 = moment.getCalcLatitude() > 0.0;
        } else if (moment.hemisphere == 1) {
            moment.hemisphere2 = true;
        } else if (moment.hemisphere == 2) {
            moment.hemisphere2 = false;
        }
        longitude = moment.getCalcLongitude();
        timeZone = moment.getTimeZone().getID();
        // Progress is reset before the first step so the bar starts this run from zero.
        moment.setProgress(0.0);
        if (Thread.currentThread().isInterrupted()) {
            moment.setProgress(0.0);
            return;
        }
        moment.calcSunDay(latitude, longitude, timeZone, refTime);
        if (Thread.currentThread().isInterrupted()) return;
        if (updateProgress(0.125) == 0) return;

        moment.calcMomentAt(latitude, longitude, refTime);
        if (Thread.currentThread().isInterrupted()) return;
        if (updateProgress(0.25) == 0) return;

        moment.calcPlanetHour(latitude, longitude, timeZone, refTime);
        if (Thread.currentThread().isInterrupted()) return;
        if (updateProgress(0.375) == 0) return;

        moment.calcTatva(latitude, longitude, refTime);
        if (Thread.currentThread().isInterrupted()) return;
        if (updateProgress(0.5) == 0) return;

        moment.calcMoonDay(latitude, longitude, refTime);
        if (Thread.currentThread().isInterrupted()) return;
        if (updateProgress(0.625) == 0) return;

        moment.calcPhases(refTime);
        if (Thread.currentThread().isInterrupted()) return;
        if (updateProgress(0.75) == 0) return;

        moment.calcNakshatra(refTime);
        if (Thread.currentThread().isInterrupted()) return;
        if (updateProgress(0.875) == 0) return;

        moment.calcWindows(refTime);
        if (Thread.currentThread().isInterrupted()) return;
        if (updateProgress(1.0) == 0) return;

        // Reached only when every step and every interrupt check passed; openDescription and
        // finish then run on the UI thread.
        moment.runOnUiThread(new FinishCalculationRunnable(this));
    }
}
