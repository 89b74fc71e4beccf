/*
 * Dialog button handler that closes the dialog, passes true to AAboutDescr.applyCacheFlag for the
 * held descr, and then enables all three controls.
 */
package ru.ps.voidmoon.app;

import android.content.DialogInterface;

final class AboutDescrListener implements DialogInterface.OnClickListener {

    private AAboutDescr descr;

    AboutDescrListener(AAboutDescr descr) {
        this.descr = descr;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        dialog.dismiss();
        // The flag is applied before setControls runs.
        AAboutDescr.applyCacheFlag(descr, true);
        descr.setControls(true, true, true);
    }
}
