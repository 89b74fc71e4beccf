/*
 * Dialog button handler whose click does nothing; the ASummary constructor argument is ignored.
 */
package ru.ps.voidmoon.app;

import android.content.DialogInterface;

final class NoOpDialogListener implements DialogInterface.OnClickListener {
	NoOpDialogListener(ASummary context) {
		super();
	}
	@Override
	public final void onClick(DialogInterface dialoginterface, int i) {
	}
}
