/*
 * Yes-button handler of the low-memory dialog: closes the dialog and starts the download service
 * with the key, size and error flag kept by LowMemoryDownloadRunnable, passing true as the fifth
 * argument.
 */
package ru.ps.voidmoon.app;

import android.content.DialogInterface;

final class ConfirmDownloadListener implements DialogInterface.OnClickListener {
    private LowMemoryDownloadRunnable owner;

    ConfirmDownloadListener(LowMemoryDownloadRunnable owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int buttonId) {
        dialog.dismiss();
        VoidMoonApplication.startSfgService(owner.activity, owner.key, "http://files.example/archive/0/sqlite.xz/voidmoon-Full-f_en__raw.sqlite", owner.size, true, owner.activity.errorFlag);
    }
}
