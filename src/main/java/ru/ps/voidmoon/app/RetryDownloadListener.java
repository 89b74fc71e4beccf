/*
 * Yes-button handler of the bad-archive dialog: closes the dialog and asks the adapter to download
 * the activity's currentLanguage again.
 */
package ru.ps.voidmoon.app;

import android.content.DialogInterface;

final class RetryDownloadListener implements DialogInterface.OnClickListener {
    private ALanguages activity;

    RetryDownloadListener(ALanguages activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int buttonId) {
        dialog.dismiss();
        activity.adapter.downloadByCode(activity.currentLanguage);
    }
}
