/*
 * Wraps AMoment.startCalculation as a Runnable so it can be posted or scheduled rather than called
 * directly.
 */
package ru.ps.voidmoon.app;

final class RecalculateRunnable implements Runnable {
    private AMoment amoment;

    RecalculateRunnable(AMoment amoment) {
        this.amoment = amoment;
    }

    @Override
    public final void run() {
        amoment.startCalculation();
    }
}
