package ru.ps.voidmoon.app;

import android.content.DialogInterface;

/**
 * "Not now" of the sync dialog.
 */
final class SyncNotNowListener implements DialogInterface.OnClickListener {
    SyncNotNowListener(AAboutDescr descr) {
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
