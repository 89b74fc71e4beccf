/*
 * Moves a seek bar to the progress matching a fixed scale value given at construction; the owner
 * argument is not kept.
 */
package ru.ps.voidmoon.app;

import android.view.View;
import android.widget.SeekBar;

//******************************************************************************
final class SeekBarResetListener extends Object implements View.OnClickListener
{
	/**
	 * Set once; the listener only sets this bar's progress and never reads it.
	 */
	private SeekBar seekBar = null;
	/**
	 * A value from densityFactor to 1 maps to progress 0 to 100, and the int cast truncates.
	 */
	private float baseValue = 1.0f;
	//--------------------------------------------------------------------------
	SeekBarResetListener(AlertBoxes owner, SeekBar seekBar, float baseValue) {super(); this.seekBar = seekBar; this.baseValue = baseValue;}
	//--------------------------------------------------------------------------
	@Override
	public final void onClick(View v)
	{
		// Inverse of the scale mapping: with VoidMoonApplication.densityFactor 0.5, baseValue 1.0 gives 100 and
		// 0.75 gives 50.
		seekBar.setProgress((int)(((baseValue - VoidMoonApplication.densityFactor) * 100.0f) / (1.0f - VoidMoonApplication.densityFactor)));
	}
}
//******************************************************************************
