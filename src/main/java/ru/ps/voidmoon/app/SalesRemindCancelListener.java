/*
 * On cancel of a sale notice, a checked TBdonotremind toggle records a do-not-remind choice for
 * that sale's id, then the dialog is dismissed either way.
 */
package ru.ps.voidmoon.app;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.ToggleButton;

import ru.ps.voidmoon.R;

//******************************************************************************
final class SalesRemindCancelListener extends Object implements DialogInterface.OnCancelListener
{
	private SharedPreferences prefs = null;
	/**
	 * Appended to _SALES_ to form the key, so each sale is remembered separately; a null saleId
	 * yields _SALES_null through string concatenation.
	 */
	private String saleId = null;
	//--------------------------------------------------------------------------
	SalesRemindCancelListener(AlertBoxes owner, SharedPreferences pr, String saleId) {super(); this.prefs = pr; this.saleId = saleId;}
	//--------------------------------------------------------------------------
	//----------------------------------------------------------------------------
	//DialogInterface.OnCancelListener
	@Override
	public final void onCancel(DialogInterface dialog)
	{
		final Dialog dlg = (Dialog) dialog;
		// TBdonotremind must be in the layout, because tb is used without a check.
		final ToggleButton tb = (ToggleButton) dlg.findViewById(R.id.TBdonotremind);
		// Uses the same key as SalesRemindClickListener for the same saleId.
		if(tb.isChecked()) {AlertBoxes.hideMessage(prefs,"_SALES_" + saleId);}
		dialog.dismiss();
	}
	//----------------------------------------------------------------------------
}
//******************************************************************************
