/*
 * Button handler for one message dialog: a checked TBdonotremind toggle records a do-not-remind
 * choice for that message's id, and the dialog is then dismissed in every case.
 */
package ru.ps.voidmoon.app;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.ToggleButton;

import ru.ps.voidmoon.R;

//******************************************************************************
final class MessageRemindClickListener extends Object implements DialogInterface.OnClickListener
{
	private SharedPreferences prefs = null;
	/**
	 * Supplies only its id to the key, so MSG_DATA_ plus id 7 gives MSG_DATA_7; messages with the
	 * same id share one entry.
	 */
	private MessageInfo message = null;
	//--------------------------------------------------------------------------
	MessageRemindClickListener(AlertBoxes owner, SharedPreferences pr, MessageInfo message) {super(); this.prefs = pr; this.message = message;}
	//--------------------------------------------------------------------------
	//----------------------------------------------------------------------------
	//DialogInterface.OnClickListener
	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		final Dialog dlg = (Dialog) dialog;
		// The layout must include TBdonotremind, as tb is used without a null check.
		final ToggleButton tb = (ToggleButton) dlg.findViewById(R.id.TBdonotremind);
		if(tb.isChecked()) {AlertBoxes.hideMessage(prefs,"MSG_DATA_" + Long.toString(message.id));}
		// Runs after the preference step whether or not the toggle was checked.
		dialog.dismiss();
	}
	//----------------------------------------------------------------------------
}
//******************************************************************************
