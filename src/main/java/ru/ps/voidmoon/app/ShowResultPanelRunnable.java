/*
 * Same reset as DownloadErrorRunnable but reached through AlarmScheduler: progress widgets hidden
 * and cleared to empty text and 0, list shown, adapter not refreshed.
 */
package ru.ps.voidmoon.app;

import android.view.View;

final class ShowResultPanelRunnable implements Runnable {
    private AlarmScheduler owner;

    ShowResultPanelRunnable(AlarmScheduler owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        owner.languages.interruptButton.setVisibility(View.GONE);
        owner.languages.downloadLayout.setVisibility(View.GONE);
        owner.languages.progressText.setVisibility(View.GONE);
        owner.languages.progressText.setText(true, "");
        owner.languages.progressBar.setProgress(0);
        owner.languages.listView.setVisibility(View.VISIBLE);
    }
}
