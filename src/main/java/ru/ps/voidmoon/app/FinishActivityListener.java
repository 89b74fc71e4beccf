/*
 * Dialog button handler that finishes the ASummary activity it was built with, whichever button
 * was pressed.
 */
package ru.ps.voidmoon.app;

import android.content.DialogInterface;

final class FinishActivityListener implements DialogInterface.OnClickListener {
	private ASummary summary;

	FinishActivityListener(ASummary context) {
		summary = context;
	}
	@Override
	public final void onClick(DialogInterface dialoginterface, int i) {
		summary.finish();
	}
}
