/*
 * Shows a moon-phase progress fraction: it stores the fraction as a truncated whole percent in
 * currentPhase, so 0.379 becomes 37, and sets the bar to that value.
 */
package ru.ps.voidmoon.app;

import android.util.Log;

final class MoonPhaseProgressRunnable implements Runnable {
    private AMoonPhase phase;
    private double fraction;

    MoonPhaseProgressRunnable(AMoonPhase phase, double fraction) {
        this.phase = phase;
        this.fraction = fraction;
    }

    @Override
    public final void run() {
        Log.d("AMoonPhase", "FRAC " + fraction);
        phase.currentPhase = (int) (100 * fraction);
        phase.progressBar.setProgress(phase.currentPhase);
    }
}
