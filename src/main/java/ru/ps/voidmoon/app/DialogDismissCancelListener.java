/*
 * Cancel handler whose only action is dismissing the cancelled dialog.
 */
package ru.ps.voidmoon.app;

import android.content.DialogInterface;

//******************************************************************************
final class DialogDismissCancelListener extends Object implements DialogInterface.OnCancelListener
{
	/**
	 * The owner parameter is ignored, and the listener keeps no state.
	 */
	DialogDismissCancelListener(AlertBoxes owner) { super(); }
	//----------------------------------------------------------------------------
	//DialogInterface.OnCancelListener
	@Override
	public final void onCancel(DialogInterface dialog)
	{
		// Acts on the dialog passed in, so one instance can serve any dialog it is attached to.
		dialog.dismiss();
	}
	//----------------------------------------------------------------------------
}
//******************************************************************************
