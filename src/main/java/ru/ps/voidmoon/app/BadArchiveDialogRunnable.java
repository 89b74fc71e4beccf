/*
 * Builds and shows a yes/no dialog for the languages activity of its DownloadListener, which posts
 * it to the UI thread. Yes hands over to RetryDownloadListener to fetch the current language
 * again, and no only closes the dialog.
 */
package ru.ps.voidmoon.app;

import android.app.AlertDialog;

final class BadArchiveDialogRunnable implements Runnable {
    private DownloadListener owner;

    BadArchiveDialogRunnable(DownloadListener owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        ALanguages activity = owner.activity;

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage("Not enought memory! You have to download 27 Megabytes to use the application!")
               .setPositiveButton(android.R.string.yes, new RetryDownloadListener(activity))
               .setNegativeButton(android.R.string.no, new DismissNegativeListener(activity))
               .show();
    }
}
