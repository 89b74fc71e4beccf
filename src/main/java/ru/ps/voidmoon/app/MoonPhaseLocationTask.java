/*
 * Resolves the hemisphere flag for AMoonPhase from its preference and the location, computes the
 * lunar days for that location, then starts the list task, so the days exist before the list is
 * built.
 */
package ru.ps.voidmoon.app;

import android.location.Location;

final class MoonPhaseLocationTask implements Runnable {
    private AMoonPhase phase;

    MoonPhaseLocationTask(AMoonPhase phase) {
        this.phase = phase;
    }

    @Override
    public final void run() {
        Location location = phase.getLocation();
        phase.hemisphere3 = true;
        // Hemisphere 0 follows the latitude sign, 1 and 2 force true and false, and other values
        // keep true.
        if (phase.hemisphere == 0) {
            phase.hemisphere3 = location.getLatitude() > 0.0;
        } else if (phase.hemisphere == 1) {
            phase.hemisphere3 = true;
        } else if (phase.hemisphere == 2) {
            phase.hemisphere3 = false;
        }
        AMoonPhase.calculateDays(phase, location);
        phase.startListTask();
    }
}
