/*
 * Switches a date entry area between the DatePicker and an alternative layout according to the
 * clicked ToggleButton's state; the owner argument is not stored.
 */
package ru.ps.voidmoon.app;

import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

//******************************************************************************
final class DatePickerToggleListener extends Object implements View.OnClickListener
{
	private DatePicker datePicker = null;
	private LinearLayout layout = null;
	//--------------------------------------------------------------------------
	DatePickerToggleListener(AlertBoxes owner, DatePicker datePicker, LinearLayout layout) {super(); this.datePicker = datePicker; this.layout = layout;}
	//--------------------------------------------------------------------------
	//----------------------------------------------------------------------------
	//View.OnClickListener
	@Override
	public final void onClick(View v)
	{
		// After each click exactly one of the two views is visible, and GONE also frees the hidden
		// view's space. The clicked view must be a ToggleButton or the cast throws.
		if(((ToggleButton) v).isChecked()) {datePicker.setVisibility(View.VISIBLE); layout.setVisibility(View.GONE);}
		else {datePicker.setVisibility(View.GONE); layout.setVisibility(View.VISIBLE);}
	}
	//----------------------------------------------------------------------------
}
//******************************************************************************
