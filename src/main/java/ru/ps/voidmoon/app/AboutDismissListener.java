/*
 * Dialog button listener that dismisses the dialog on any button press; the owner passed to the
 * constructor is not stored.
 */
package ru.ps.voidmoon.app;

import android.content.DialogInterface;

final class AboutDismissListener implements DialogInterface.OnClickListener
{
	AboutDismissListener(AAboutDescr pOwner)
	{
	}

	@Override
	public final void onClick(DialogInterface dlg, int which)
	{
		dlg.dismiss();
	}
}
