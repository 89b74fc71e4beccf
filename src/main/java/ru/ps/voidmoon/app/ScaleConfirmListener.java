/*
 * Turns the dialog's seek-bar position into a scale factor and passes it to owner.owner.setRatio,
 * then dismisses the dialog.
 */
package ru.ps.voidmoon.app;

import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.SeekBar;

import ru.ps.voidmoon.R;

//******************************************************************************
final class ScaleConfirmListener extends Object implements DialogInterface.OnClickListener
{
	/**
	 * Read only for its owner field; when owner.owner is null, the value is computed but
	 * discarded.
	 */
	private AlertBoxes owner = null;
	//--------------------------------------------------------------------------
	ScaleConfirmListener(AlertBoxes owner) { super(); this.owner = owner; }
	//--------------------------------------------------------------------------
	//----------------------------------------------------------------------------
	//DialogInterface.OnClickListener
	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		final Dialog dlg = (Dialog) dialog;
		// The dialog layout must contain R.id.seekBar, as getProgress is called without a null
		// check.
		final SeekBar seekBar = (SeekBar) dlg.findViewById(R.id.seekBar);
		// Progress p lies p/100 of the way from VoidMoonApplication.densityFactor to 1: with 0.5, progress 40 gives
		// 0.7. Not clamped here.
		final float scaleFactor = (((float) seekBar.getProgress() / 100.0f) * (1.0f - VoidMoonApplication.densityFactor)) + VoidMoonApplication.densityFactor;

		// Nothing is written to SharedPreferences here, unlike SaveSettingsListener; only the
		// owner receives the value.
		if(owner.owner != null) {owner.owner.setRatio(scaleFactor);}
		dialog.dismiss();
	}
	//----------------------------------------------------------------------------
}
//******************************************************************************
