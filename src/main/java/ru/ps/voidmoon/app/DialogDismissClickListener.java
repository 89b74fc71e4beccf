/*
 * Dialog button handler whose only effect is to dismiss the dialog that was clicked.
 */
package ru.ps.voidmoon.app;

import android.content.DialogInterface;

//******************************************************************************
final class DialogDismissClickListener extends Object implements DialogInterface.OnClickListener
{
	/**
	 * The owner argument is ignored and nothing is stored.
	 */
	DialogDismissClickListener(AlertBoxes owner) { super(); }
	//----------------------------------------------------------------------------
	//DialogInterface.OnClickListener
	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		// Dismisses whatever button index arrives in which, since that argument is never read.
		dialog.dismiss();
	}
	//----------------------------------------------------------------------------
}
//******************************************************************************
