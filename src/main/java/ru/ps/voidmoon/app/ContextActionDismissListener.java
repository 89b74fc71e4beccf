/*
 * Dialog button handler bound to one context; the AlertBoxes owner passed to the constructor is
 * dropped, so the listener holds no reference back to it.
 */
package ru.ps.voidmoon.app;

import android.content.Context;
import android.content.DialogInterface;

//******************************************************************************
final class ContextActionDismissListener extends Object implements DialogInterface.OnClickListener
{
	/**
	 * Dialog button that calls VoidMoonApplication.openVmPage with the stored context, then dismisses the
	 * dialog.
	 */
	private Context context = null;
	//--------------------------------------------------------------------------
	ContextActionDismissListener(AlertBoxes owner, Context context) {super(); this.context = context;}
	//--------------------------------------------------------------------------
	//----------------------------------------------------------------------------
	//DialogInterface.OnClickListener
	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		// Uses the stored context as given; nothing here checks it for null before the call.
		VoidMoonApplication.openVmPage(context);
		// Dismisses no matter which button fired, because the which argument is never read.
		dialog.dismiss();
	}
	//----------------------------------------------------------------------------
}
//******************************************************************************
