/*
 * Dialog button listener that dismisses the dialog on any button press; the owner argument is not
 * kept.
 */
package ru.ps.voidmoon.app;

import android.content.DialogInterface;

final class DismissClickListener2 implements DialogInterface.OnClickListener
{
	DismissClickListener2(AlertBoxes pOwner)
	{
	}

	@Override
	public final void onClick(DialogInterface dlg, int which)
	{
		dlg.dismiss();
	}
}
