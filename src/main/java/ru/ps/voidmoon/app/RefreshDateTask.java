/*
 * Posts the calendar view's lastUpdateTime through postTime, reaching the view through its
 * LoadLocationTask.
 */
package ru.ps.voidmoon.app;

final class RefreshDateTask implements Runnable {
    private LoadLocationTask parent;

    RefreshDateTask(final LoadLocationTask parent) {
        this.parent = parent;
    }

    @Override
    public final void run() {
        parent.view.postTime(parent.view.lastUpdateTime);
    }
}
