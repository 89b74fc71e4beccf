/*
 * Hides the moon-phase progress bar; 8 is the value of View.GONE, so the bar also stops taking
 * layout space.
 */
package ru.ps.voidmoon.app;

final class HideSpinnerRunnable implements Runnable {
    private AMoonPhase phase;

    HideSpinnerRunnable(AMoonPhase phase) {
        this.phase = phase;
    }

    @Override
    public final void run() {
        phase.progressBar.setVisibility(8);
    }
}
