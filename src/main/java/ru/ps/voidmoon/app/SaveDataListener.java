package ru.ps.voidmoon.app;

import android.content.DialogInterface;

/**
 * "Save" of the save dialog: shows the progress panel (mode 2, whose messages the cache then reports) and saves
 * the edited text; the cache returns the screen to the text when done, or to the editor on an error.
 */
final class SaveDataListener implements DialogInterface.OnClickListener {
    private AAboutDescr descr;

    SaveDataListener(AAboutDescr descr) {
        this.descr = descr;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        descr.setMode(2);
        if (VoidMoonApplication.secondaryCache != null) VoidMoonApplication.secondaryCache.setSpeed(2);
        AAboutDescr.saveEditedText(descr);
    }
}
