/*
 * Closes the dialog, then sets mode 2 on the activity and speed 2 on the application's
 * secondaryCache before calling applyOption, so applyOption runs with both values already set.
 */
package ru.ps.voidmoon.app;

import android.content.DialogInterface;

final class AboutDialogListener implements DialogInterface.OnClickListener {
    private AAboutDescr activity;

    AboutDialogListener(AAboutDescr activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int buttonId) {
        dialog.dismiss();
        activity.setMode(2);
        VoidMoonApplication.secondaryCache.setSpeed(2);
        activity.applyOption();
    }
}
