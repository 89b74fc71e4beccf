package ru.ps.voidmoon.app;

import android.content.DialogInterface;

/**
 * "Edit anyway" of the no-login edit dialog: edits without an account (the text is kept on this device).
 */
final class EditAnyWayListener implements DialogInterface.OnClickListener {
    private AAboutDescr descr;

    EditAnyWayListener(AAboutDescr descr) {
        this.descr = descr;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        descr.startEdit();
    }
}
