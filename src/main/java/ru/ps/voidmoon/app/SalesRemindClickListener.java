/*
 * Button handler for a sale notice: a checked TBdonotremind toggle records a do-not-remind choice
 * keyed by saleId, and the dialog is dismissed in every case.
 */
package ru.ps.voidmoon.app;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.ToggleButton;

import ru.ps.voidmoon.R;

//******************************************************************************
final class SalesRemindClickListener extends Object implements DialogInterface.OnClickListener
{
	private SharedPreferences prefs = null;
	/**
	 * Joined to _SALES_ to build the key, so sale ids that differ give independent entries; null
	 * becomes the text null.
	 */
	private String saleId = null;
	//--------------------------------------------------------------------------
	SalesRemindClickListener(AlertBoxes owner, SharedPreferences pr, String saleId) {super(); this.prefs = pr; this.saleId = saleId;}
	//--------------------------------------------------------------------------
	//----------------------------------------------------------------------------
	//DialogInterface.OnClickListener
	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		final Dialog dlg = (Dialog) dialog;
		// The layout must include TBdonotremind, as tb is used without a null check.
		final ToggleButton tb = (ToggleButton) dlg.findViewById(R.id.TBdonotremind);
		// Uses the same key as SalesRemindCancelListener, so either exit records the same choice.
		if(tb.isChecked()) {AlertBoxes.hideMessage(prefs,"_SALES_" + saleId);}
		dialog.dismiss();
	}
	//----------------------------------------------------------------------------
}
//******************************************************************************
