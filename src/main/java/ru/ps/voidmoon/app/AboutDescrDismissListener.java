package ru.ps.voidmoon.app;

import android.content.DialogInterface;

/**
 * Dismisses the dialog, applies the cache flag false, then reloads the item.
 */
final class AboutDescrDismissListener implements DialogInterface.OnClickListener {
	private AAboutDescr descr;

	AboutDescrDismissListener(AAboutDescr aaboutdescr) {
	   descr = aaboutdescr;
    }
	@Override
	public final void onClick(DialogInterface dialoginterface, int i) {
		dialoginterface.dismiss();
		AAboutDescr.applyCacheFlag(descr, false);
        descr.setControls(true, true, true);
    }
}
