/*
 * Switches the languages screen into download mode when a download starts: the interrupt button,
 * panel and empty progress text show with the bar at 0, and the list stays hidden until the done
 * or error runnable restores it.
 */
package ru.ps.voidmoon.app;

import android.view.View;

final class ShowProgressStartRunnable implements Runnable {
    private DownloadListener owner;

    ShowProgressStartRunnable(DownloadListener owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        owner.activity.interruptButton.setVisibility(View.VISIBLE);
        owner.activity.downloadLayout.setVisibility(View.VISIBLE);
        owner.activity.progressText.setVisibility(View.VISIBLE);
        owner.activity.progressText.setText(true, "");
        owner.activity.progressBar.setProgress(0);
        owner.activity.listView.setVisibility(View.GONE);
    }
}
