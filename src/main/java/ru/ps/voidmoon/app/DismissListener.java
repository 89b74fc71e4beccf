/*
 * Dialog button listener that only dismisses its dialog; the adapter passed to the constructor is
 * not kept.
 */
package ru.ps.voidmoon.app;

import android.content.DialogInterface;

final class DismissListener implements DialogInterface.OnClickListener {
	DismissListener(LanguageAdapter adapter) {
		
	}
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}
