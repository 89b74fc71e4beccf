/*
 * Dialog button handler that dismisses the dialog and then asks VoidMoonApplication to open the
 * main page for the activity given at construction.
 */
package ru.ps.voidmoon.app;

import android.app.Activity;
import android.content.DialogInterface;

final class ActivityCancelListener implements DialogInterface.OnClickListener {

    private Activity activity;

    ActivityCancelListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        dialog.dismiss();
        // The dialog is dismissed before the new page is opened.
        VoidMoonApplication.openMainPage(activity);
    }
}
