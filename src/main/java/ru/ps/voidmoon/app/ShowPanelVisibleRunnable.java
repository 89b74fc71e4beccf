/*
 * Makes the languages list visible again through the AlarmScheduler's activity, leaving the
 * progress widgets as they are.
 */
package ru.ps.voidmoon.app;

import android.view.View;

final class ShowPanelVisibleRunnable implements Runnable {
    private AlarmScheduler owner;

    ShowPanelVisibleRunnable(AlarmScheduler owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        owner.languages.listView.setVisibility(View.VISIBLE);
    }
}
