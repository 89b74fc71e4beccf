/*
 * On cancel of the rotate prompt, a checked TBdonotremind toggle records a do-not-remind choice
 * under the fixed key _ROTATE_; the dialog is dismissed either way.
 */
package ru.ps.voidmoon.app;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.ToggleButton;

import ru.ps.voidmoon.R;

//******************************************************************************
final class RotateRemindCancelListener extends Object implements DialogInterface.OnCancelListener
{
	/**
	 * Passed to AlertBoxes.hideMessage; the owner argument is not stored.
	 */
	private SharedPreferences prefs = null;
	//--------------------------------------------------------------------------
	RotateRemindCancelListener(AlertBoxes owner, SharedPreferences pr) {super(); this.prefs = pr;}
	//--------------------------------------------------------------------------
	//----------------------------------------------------------------------------
	//DialogInterface.OnCancelListener
	@Override
	public final void onCancel(DialogInterface dialog)
	{
		final Dialog dlg = (Dialog) dialog;
		// TBdonotremind must be in the layout, because tb is used without a check.
		final ToggleButton tb = (ToggleButton) dlg.findViewById(R.id.TBdonotremind);
		// The key has no variable part, so every instance records the same entry.
		if(tb.isChecked()) {AlertBoxes.hideMessage(prefs,"_ROTATE_");}
		dialog.dismiss();
	}
	//----------------------------------------------------------------------------
}
//******************************************************************************
