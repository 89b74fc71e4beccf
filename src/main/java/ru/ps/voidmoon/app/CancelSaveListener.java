package ru.ps.voidmoon.app;

import android.content.DialogInterface;

/**
 * "Cancel" of the save dialog: keeps editing.
 */
final class CancelSaveListener implements DialogInterface.OnClickListener {
    CancelSaveListener(AAboutDescr descr) {
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
