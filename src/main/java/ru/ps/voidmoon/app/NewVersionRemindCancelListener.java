/*
 * On cancel, records a do-not-remind choice for the new-version notice identified by suffix when
 * the dialog's TBdonotremind toggle is checked, then dismisses the dialog.
 */
package ru.ps.voidmoon.app;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.ToggleButton;

import ru.ps.voidmoon.R;

//******************************************************************************
final class NewVersionRemindCancelListener extends Object implements DialogInterface.OnCancelListener
{
	private SharedPreferences prefs = null;
	/**
	 * Appended to _NEWVER_SFX_ to form the key, so each suffix is remembered separately.
	 */
	private String suffix = null;
	//--------------------------------------------------------------------------
	NewVersionRemindCancelListener(AlertBoxes owner, SharedPreferences pr, String suffix) {super(); this.prefs = pr; this.suffix = suffix;}
	//--------------------------------------------------------------------------
	//----------------------------------------------------------------------------
	//DialogInterface.OnCancelListener
	@Override
	public final void onCancel(DialogInterface dialog)
	{
		final Dialog dlg = (Dialog) dialog;
		// The layout must include TBdonotremind, as tb is used without a null check.
		final ToggleButton tb = (ToggleButton) dlg.findViewById(R.id.TBdonotremind);
		// Uses the same key as NewVersionRemindClickListener, so cancelling and pressing the
		// button have the same effect.
		if(tb.isChecked()) {AlertBoxes.hideMessage(prefs,"_NEWVER_SFX_" + suffix);}
		dialog.dismiss();
	}
	//----------------------------------------------------------------------------
}
//******************************************************************************
