/*
 * On cancel, records a do-not-remind choice for one message when the dialog's TBdonotremind toggle
 * is checked; unlike the click counterpart, it does not call dismiss.
 */
package ru.ps.voidmoon.app;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.ToggleButton;

import ru.ps.voidmoon.R;

//******************************************************************************
final class MessageRemindCancelListener extends Object implements DialogInterface.OnCancelListener
{
	private SharedPreferences prefs = null;
	/**
	 * Only its id is read, to build the key MSG_DATA_ followed by the id in decimal; for example,
	 * id 42 gives MSG_DATA_42.
	 */
	private MessageInfo message = null;
	//--------------------------------------------------------------------------
	MessageRemindCancelListener(AlertBoxes owner, SharedPreferences pr, MessageInfo message) {super(); this.prefs = pr; this.message = message;}
	//--------------------------------------------------------------------------
	//----------------------------------------------------------------------------
	//DialogInterface.OnCancelListener
	@Override
	public final void onCancel(DialogInterface dialog)
	{
		final Dialog dlg = (Dialog) dialog;
		// TBdonotremind must be in the dialog layout, since the result is used without a null
		// check.
		final ToggleButton tb = (ToggleButton) dlg.findViewById(R.id.TBdonotremind);
		if(tb.isChecked()) {AlertBoxes.hideMessage(prefs,"MSG_DATA_" + Long.toString(message.id));}
	}
	//----------------------------------------------------------------------------
}
//******************************************************************************
