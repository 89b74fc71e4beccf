/*
 * Shows one progress report built by DownloadListener.onProgress, a language name followed by the
 * percent. Each report sets every progress widget visible and hides the list again (8 is
 * View.GONE), so any single report is enough to put the screen in download mode.
 */
package ru.ps.voidmoon.app;

import android.view.View;

final class UpdateProgressRunnable implements Runnable {
    private DownloadListener owner;
    private String text;
    private int percent;

    UpdateProgressRunnable(DownloadListener owner, String text, int percent) {
        this.owner = owner;
        this.text = text;
        this.percent = percent;
    }

    @Override
    public final void run() {
        owner.activity.interruptButton.setVisibility(View.VISIBLE);
        owner.activity.downloadLayout.setVisibility(View.VISIBLE);
        owner.activity.progressText.setVisibility(View.VISIBLE);
        owner.activity.progressText.setText(true, text);
        owner.activity.progressBar.setProgress(percent);
        owner.activity.listView.setVisibility(8);
    }
}
