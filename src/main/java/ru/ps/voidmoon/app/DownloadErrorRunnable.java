/*
 * Returns the languages screen to its list after a failed download, hiding the progress widgets
 * and resetting them to empty text and 0; unlike the success path it neither refreshes the adapter
 * nor calls releaseBackground.
 */
package ru.ps.voidmoon.app;

import android.view.View;

final class DownloadErrorRunnable implements Runnable {
    private DownloadListener owner;

    DownloadErrorRunnable(DownloadListener owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        owner.activity.interruptButton.setVisibility(View.GONE);
        owner.activity.progressText.setVisibility(View.GONE);
        owner.activity.progressText.setText(true, "");
        owner.activity.downloadLayout.setVisibility(View.GONE);
        owner.activity.progressBar.setProgress(0);
        owner.activity.listView.setVisibility(View.VISIBLE);
    }
}
