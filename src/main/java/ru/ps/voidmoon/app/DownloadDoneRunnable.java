/*
 * Runs on the UI thread after a download is recorded: hides the progress widgets, resets text and
 * bar to empty and 0, refreshes the adapter so the rebuilt language list shows, makes the list
 * visible and calls releaseBackground.
 */
package ru.ps.voidmoon.app;

import android.view.View;

final class DownloadDoneRunnable implements Runnable {
    private DownloadListener owner;

    DownloadDoneRunnable(DownloadListener owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        owner.activity.interruptButton.setVisibility(View.GONE);
        owner.activity.downloadLayout.setVisibility(View.GONE);
        owner.activity.progressText.setVisibility(View.GONE);
        owner.activity.progressText.setText(true, "");
        owner.activity.progressBar.setProgress(0);
        owner.activity.adapter.notifyDataSetChanged();
        owner.activity.listView.setVisibility(View.VISIBLE);
        owner.activity.releaseBackground();
    }
}
