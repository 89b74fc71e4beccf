/*
 * Holds the activity, download key and size for the yes/no dialog it shows:
 * ConfirmDownloadListener reads all three to start the download, while DismissClickListener only
 * closes the dialog. It builds a dialog, so it has to run on the UI thread.
 */
package ru.ps.voidmoon.app;

import android.app.AlertDialog;

final class LowMemoryDownloadRunnable implements Runnable {
    final ALanguages activity;
    final String key;
    final long size;

    LowMemoryDownloadRunnable(ALanguages activity, String key, long size) {
        this.activity = activity;
        this.key = key;
        this.size = size;
    }

    @Override
    public final void run() {
        new AlertDialog.Builder(activity).
                setMessage("Not enought memory! You have to download 27 Megabytes to use the application!").
                setPositiveButton(android.R.string.yes, new ConfirmDownloadListener(this)).
                setNegativeButton(android.R.string.no, new DismissClickListener(this))
                .show();
    }
}
