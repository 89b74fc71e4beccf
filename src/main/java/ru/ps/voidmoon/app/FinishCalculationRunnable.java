package ru.ps.voidmoon.app;

/**
 * Posted only after all eight steps finish; openDescription runs before finish.
 */
final class FinishCalculationRunnable implements Runnable {
    private CalculationTask task;

    FinishCalculationRunnable(CalculationTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        task.moment.openDescription(task.moment.sender);
        task.moment.finish();
    }
}
