package ru.ps.voidmoon.app;

import android.content.DialogInterface;

/**
 * Dismisses the dialog, calls access$900 with false, then refreshes all three view groups.
 */
final class AboutDescrDismissListener implements DialogInterface.OnClickListener {
	private AAboutDescr descr;

	AboutDescrDismissListener(AAboutDescr aaboutdescr) {
	   descr = aaboutdescr;
    }
	@Override
	public final void onClick(DialogInterface dialoginterface, int i) {
		dialoginterface.dismiss();
		AAboutDescr.access$900(descr, false);
        descr.refreshViews(true, true, true);
    }
}
