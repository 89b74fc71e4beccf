/*
 * Cancel handler with an empty body: cancelling the dialog triggers no further action here, and
 * the owner argument is ignored.
 */
package ru.ps.voidmoon.app;

import android.content.DialogInterface;

//******************************************************************************
final class NoopCancelListener extends Object implements DialogInterface.OnCancelListener
{
	/**
	 * Keeps no state, so every instance behaves the same.
	 */
	NoopCancelListener(AlertBoxes owner) { super(); }
	//----------------------------------------------------------------------------
	//DialogInterface.OnCancelListener
	@Override
	public final void onCancel(DialogInterface dialog) {}
	//----------------------------------------------------------------------------
}
//******************************************************************************
