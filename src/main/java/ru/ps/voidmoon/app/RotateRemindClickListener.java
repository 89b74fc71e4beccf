/*
 * Button handler for the rotate prompt: a checked TBdonotremind toggle records a do-not-remind
 * choice under the fixed key _ROTATE_, then the dialog is always dismissed.
 */
package ru.ps.voidmoon.app;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.ToggleButton;

import ru.ps.voidmoon.R;

//******************************************************************************
final class RotateRemindClickListener extends Object implements DialogInterface.OnClickListener
{
	/**
	 * Passed to AlertBoxes.hideMessage; the owner argument is not stored.
	 */
	private SharedPreferences prefs = null;
	//--------------------------------------------------------------------------
	RotateRemindClickListener(AlertBoxes owner, SharedPreferences pr) {super(); this.prefs = pr;}
	//--------------------------------------------------------------------------
	//----------------------------------------------------------------------------
	//DialogInterface.OnClickListener
	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		final Dialog dlg = (Dialog) dialog;
		// The layout must include TBdonotremind, as tb is used without a null check.
		final ToggleButton tb = (ToggleButton) dlg.findViewById(R.id.TBdonotremind);
		// Uses the same constant key as RotateRemindCancelListener, so both exits record one
		// shared entry.
		if(tb.isChecked()) {AlertBoxes.hideMessage(prefs,"_ROTATE_");}
		dialog.dismiss();
	}
	//----------------------------------------------------------------------------
}
//******************************************************************************
