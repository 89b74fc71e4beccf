/*
 * Dialog button listener that only dismisses the dialog it belongs to; the constructor argument is
 * not kept.
 */
package ru.ps.voidmoon.app;

import android.content.DialogInterface;

final class CloseDialogListener implements DialogInterface.OnClickListener {
	CloseDialogListener(AAboutDescr aDlg) {
	}
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
