/*
 * Dialog button listener that only dismisses the clicked dialog; its constructor argument is
 * ignored.
 */
package ru.ps.voidmoon.app;

import android.content.DialogInterface;

/**
 * Helper class to close dialog
 */
final class DismissClickListener3 implements DialogInterface.OnClickListener {

	DismissClickListener3(final AAboutDescr p) {
	}

	@Override
	public final void onClick(final DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
