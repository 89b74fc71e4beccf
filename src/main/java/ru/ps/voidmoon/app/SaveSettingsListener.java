/*
 * Saves the settings dialog: reads the scale SeekBar and the text, animation and batch toggles,
 * clamps the scale, writes all four to SharedPreferences, and tells owner.owner through setChecked
 * whether anything moved away from the values held in the views' TAG_0 tags. The dialog is
 * dismissed even when a step throws.
 */
package ru.ps.voidmoon.app;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.SeekBar;
import android.widget.ToggleButton;

import ru.ps.voidmoon.R;

//******************************************************************************
final class SaveSettingsListener extends Object implements DialogInterface.OnClickListener
{
	private AlertBoxes owner = null;
	private ToggleButton isUseBatch = null;
	private ToggleButton isUseText = null;
	private ToggleButton isUseAnim = null;
	private SharedPreferences prefs = null;
	//--------------------------------------------------------------------------
	SaveSettingsListener(AlertBoxes owner, ToggleButton isUseBatch, ToggleButton isUseText, ToggleButton isUseAnim, SharedPreferences prefs) {super(); this.owner = owner; this.isUseBatch = isUseBatch; this.isUseText = isUseText; this.isUseAnim = isUseAnim; this.prefs = prefs;}
	//--------------------------------------------------------------------------
	//----------------------------------------------------------------------------
	//DialogInterface.OnClickListener
	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		final Dialog dlg = (Dialog) dialog;
		try
		{
			// Set when any toggle differs from its TAG_0 value or the scale moves by more than
			// 0.1.
			boolean isIncorrect = false;
			final ToggleButton tb1 = (ToggleButton) dlg.findViewById(R.id.TBisUseText);
			final ToggleButton tb2 = (ToggleButton) dlg.findViewById(R.id.TBisUseAnim);
			final SeekBar seekBar = (SeekBar) dlg.findViewById(R.id.seekBar);
			// With densityFactor 0.5, progress 80 gives 0.9.
			final float scaleFactor = (((float) seekBar.getProgress() / 100.0f) * (1.0f - VoidMoonApplication.densityFactor)) + VoidMoonApplication.densityFactor;

			float scalefactor = scaleFactor;
			// Clamped to the range VoidMoonApplication.densityFactor to 1.
			if(scaleFactor < VoidMoonApplication.densityFactor) scalefactor = VoidMoonApplication.densityFactor;
			if(scaleFactor > 1.0f) scalefactor = 1.0f;

			// The text and animation states come from views looked up in the dialog, while their
			// TAG_0 baselines come from the toggles passed to the constructor; batch uses the
			// constructor toggle for both.
			final boolean _isUseText = tb1.isChecked();
			final boolean _isUseAnim = tb2.isChecked();
			final boolean _isUseBatch = isUseBatch.isChecked();

			final float scalefactor0 = (Float) seekBar.getTag(R.id.TAG_0);
			final boolean _isUseText0 = (Boolean) isUseText.getTag(R.id.TAG_0);
			final boolean _isUseAnim0 = (Boolean) isUseAnim.getTag(R.id.TAG_0);
			final boolean _isUseBatch0 = (Boolean) isUseBatch.getTag(R.id.TAG_0);
			// A scale change of 0.1 or less counts as unchanged: a baseline of 0.85 against 0.9
			// does not set the flag.
			if(_isUseBatch0 != _isUseBatch || _isUseAnim0 != _isUseAnim || _isUseText0 != _isUseText || Math.abs(scalefactor - scalefactor0) > 0.1) isIncorrect = true;

			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean("USETEXT", _isUseText);
			editor.putBoolean("USEBATCH", _isUseBatch);
			editor.putBoolean("USEALPHAANIM", _isUseAnim);
			editor.putFloat("SCALEFACTOR", scalefactor);

			// Written as true on every successful save.
			editor.putBoolean("ISSTARTED120160324031308", true);

			// commit writes synchronously, so the values are stored before owner.owner is
			// notified.
			editor.commit();

			if(owner.owner != null) {owner.owner.setChecked(isIncorrect);}
		}
		catch(Exception e) {}

		// Reached even after an exception, in which case nothing may have been committed and
		// setChecked is skipped.
		dialog.dismiss();
	}
	//----------------------------------------------------------------------------
}
//******************************************************************************
