/*
 * Hides every part of the languages screen reached through the AlarmScheduler, the progress
 * widgets and the list itself, after clearing the text and bar; ShowPanelVisibleRunnable brings
 * the list back.
 */
package ru.ps.voidmoon.app;

import android.view.View;

final class HideProgressPanelRunnable implements Runnable {
    private AlarmScheduler owner;

    HideProgressPanelRunnable(AlarmScheduler owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        owner.languages.interruptButton.setVisibility(View.GONE);
        owner.languages.downloadLayout.setVisibility(View.GONE);
        owner.languages.progressText.setVisibility(View.GONE);
        owner.languages.progressText.setText(true, "");
        owner.languages.progressBar.setProgress(0);
        owner.languages.listView.setVisibility(View.GONE);
    }
}
