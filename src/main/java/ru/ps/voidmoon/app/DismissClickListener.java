/*
 * No-button handler of the low-memory dialog; it only closes the dialog and keeps nothing from the
 * runnable it is given.
 */
package ru.ps.voidmoon.app;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {
    DismissClickListener(LowMemoryDownloadRunnable owner) {
    }

    @Override
    public final void onClick(DialogInterface dialog, int buttonId) {
        dialog.dismiss();
    }
}
