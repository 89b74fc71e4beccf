/*
 * Button handler for the new-version notice: if the dialog's TBdonotremind toggle is checked it
 * records a do-not-remind choice keyed by suffix, and it always dismisses the dialog.
 */
package ru.ps.voidmoon.app;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.ToggleButton;

import ru.ps.voidmoon.R;

//******************************************************************************
final class NewVersionRemindClickListener extends Object implements DialogInterface.OnClickListener
{
	private SharedPreferences prefs = null;
	/**
	 * Joined to _NEWVER_SFX_ to build the key; different suffixes give independent keys.
	 */
	private String suffix = null;
	//--------------------------------------------------------------------------
	NewVersionRemindClickListener(AlertBoxes owner, SharedPreferences pr, String suffix) {super(); this.prefs = pr; this.suffix = suffix;}
	//--------------------------------------------------------------------------
	//----------------------------------------------------------------------------
	//DialogInterface.OnClickListener
	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		final Dialog dlg = (Dialog) dialog;
		// TBdonotremind must be present in the dialog layout, because tb is used without a null
		// check.
		final ToggleButton tb = (ToggleButton) dlg.findViewById(R.id.TBdonotremind);
		// Uses the same key as NewVersionRemindCancelListener, so either way out of the dialog
		// records the same choice.
		if(tb.isChecked()) {AlertBoxes.hideMessage(prefs,"_NEWVER_SFX_" + suffix);}
		dialog.dismiss();
	}
	//----------------------------------------------------------------------------
}
//******************************************************************************
