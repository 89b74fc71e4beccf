/*
 * No-button handler of the bad-archive dialog; it only closes the dialog and keeps nothing from
 * the activity passed in.
 */
package ru.ps.voidmoon.app;

import android.content.DialogInterface;

final class DismissNegativeListener implements DialogInterface.OnClickListener {
    DismissNegativeListener(ALanguages owner) {
    }

    @Override
    public final void onClick(DialogInterface dialog,
                              int buttonId) {
        dialog.dismiss();
    }
}
