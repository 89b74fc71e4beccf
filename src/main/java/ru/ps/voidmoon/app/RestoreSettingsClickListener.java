/*
 * Resets a scale SeekBar and three toggles to values previously stored as view tags, converting
 * the stored scale back into seek-bar progress.
 */
package ru.ps.voidmoon.app;

import android.view.View;
import android.widget.SeekBar;
import android.widget.ToggleButton;

import ru.ps.voidmoon.R;

//******************************************************************************
final class RestoreSettingsClickListener extends Object implements View.OnClickListener
{
	private SeekBar seekBar = null;
	private ToggleButton isUseText = null;
	private ToggleButton isUseAnim = null;
	private ToggleButton isUseBatch = null;
	//--------------------------------------------------------------------------
	RestoreSettingsClickListener(AlertBoxes owner, SeekBar sb, ToggleButton isUseText, ToggleButton isUseAnim, ToggleButton isUseBatch) {super(); seekBar = sb; this.isUseText = isUseText; this.isUseAnim = isUseAnim; this.isUseBatch = isUseBatch;}
	//--------------------------------------------------------------------------
	@Override
	public final void onClick(View v)
	{
		// All four tags are read before any control changes, so a missing tag (null unboxing) or a
		// wrong type throws and the catch leaves every control untouched.
		try
		{
			// The scale comes from tag TAG_1, while the toggles use TAG_0.
			final float scalefactor = (Float) seekBar.getTag(R.id.TAG_1);
			final boolean ut = (Boolean) isUseText.getTag(R.id.TAG_0);
			final boolean ua = (Boolean) isUseAnim.getTag(R.id.TAG_0);
			final boolean ub = (Boolean) isUseBatch.getTag(R.id.TAG_0);

			// Inverse of the save mapping: with densityFactor 0.5, a stored 0.8 gives progress 60,
			// and the int cast truncates.
			seekBar.setProgress((int)(((scalefactor - VoidMoonApplication.densityFactor) * 100.0f) / (1.0f - VoidMoonApplication.densityFactor)));
			isUseText.setChecked(ut);
			isUseAnim.setChecked(ua);
			isUseBatch.setChecked(ub);
		}
		catch(Exception e) {}
	}
}
//******************************************************************************
