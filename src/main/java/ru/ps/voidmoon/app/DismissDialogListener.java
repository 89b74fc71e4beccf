/*
 * Dialog button handler that only dismisses the clicked dialog; the ASummary argument is not kept.
 */
package ru.ps.voidmoon.app;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener {
	DismissDialogListener(ASummary asummary) {

    }
	@Override
	public final void onClick(DialogInterface dialoginterface, int i) {
        dialoginterface.dismiss();
    }
}
