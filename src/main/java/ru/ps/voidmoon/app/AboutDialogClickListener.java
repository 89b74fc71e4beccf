package ru.ps.voidmoon.app;

import android.content.DialogInterface;

/**
 * on 'yes' clicked listener class
 */
final class AboutDialogClickListener implements DialogInterface.OnClickListener {
	/** description */
	private AAboutDescr descr;
	
	/** ctor */
	AboutDialogClickListener(final AAboutDescr acct){
		descr = acct;
	}
	/** on 'yes' clicked
	 * @param dialog
	 * @param which
	 */
	@Override
	public void onClick(final DialogInterface dialog, final int which){
		// Mode and speed are both set to 2 before refreshViews, so the refreshed views reflect
		// them.
		dialog.dismiss();
		descr.setMode(2);
		VoidMoonApplication.secondaryCache.setSpeed(2);
		AAboutDescr.refreshViews();
	}
}
