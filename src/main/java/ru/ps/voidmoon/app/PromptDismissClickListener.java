/*
 * Button handler that only closes the dialog it is attached to.
 */
package ru.ps.voidmoon.app;

import android.content.DialogInterface;

//******************************************************************************
final class PromptDismissClickListener extends Object implements DialogInterface.OnClickListener
{
	/**
	 * Takes the owner for its signature but stores nothing, so instances are interchangeable.
	 */
	PromptDismissClickListener(AlertBoxes owner) { super(); }
	//----------------------------------------------------------------------------
	//DialogInterface.OnClickListener
	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		// Dismisses regardless of the button index passed in which.
		dialog.dismiss();
	}
	//----------------------------------------------------------------------------
}
//******************************************************************************
