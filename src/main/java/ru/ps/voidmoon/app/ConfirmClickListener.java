/*
 * Handles a dialog button: it closes the dialog, then opens the store page through
 * VoidMoonApplication.openStorePage with the stored context and message.
 */
package ru.ps.voidmoon.app;

import android.content.Context;
import android.content.DialogInterface;

final class ConfirmClickListener implements DialogInterface.OnClickListener {
    private Context context;
    private String message;

    ConfirmClickListener(final AAboutDescr parent, final Context context, final String message) {
        this.context = context;
        this.message = message;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        dialog.dismiss();
        VoidMoonApplication.openStorePage(context, message);
    }
}
